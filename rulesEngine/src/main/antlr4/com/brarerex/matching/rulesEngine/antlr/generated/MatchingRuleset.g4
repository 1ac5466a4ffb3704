/*
 * Matching ruleset grammar. One rule per ';', '//' comments, whitespace skipped.
 *
 *   Surname.Close = StandardSpelling Levenshtein[1, 90%], JaroWinkler[85%];
 *   #Home.Postcode.Close = PostcodeCompare[Part1Match];
 *   Name.Close = Surname: Levenshtein[1] & (Forenames: ForenameCompare[InitialVsFullName] | Title: [ExactMatch]);
 *   Person.Close = (Surname.Close | Name.Close) & Date.Close;
 *   Match.Close = Person.Close & #Home.Postcode.Close;
 *
 * Only the Parser and Lexer are taken from the tool's output; the Visitor and Listener are kept in src/main/java.
 */
grammar MatchingRuleset;

ruleset : arule* EOF ;

arule
    : ( elementrule
      | genericelementrule
      | titleelementrule
      | forenameelementrule
      | premiseelementrule
      | postcodeelementrule
      | dateelementrule
      | multielementrule
      | themerule
      | matchrule
      ) ';'
    ;

// References: [#group.]Name.Level
rulereference : (GROUP '.')? IDENTIFIER '.' MATCHLEVEL ;
elementrulereference : (GROUP '.')? ELEMENT '.' MATCHLEVEL ;
titlerulereference : (GROUP '.')? TITLE_ELEMENT '.' MATCHLEVEL ;
forenamerulereference : (GROUP '.')? FORENAMES_ELEMENT '.' MATCHLEVEL ;
postcoderulereference : (GROUP '.')? POSTCODE_ELEMENT '.' MATCHLEVEL ;
premiserulereference : (GROUP '.')? PREMISE_ELEMENT '.' MATCHLEVEL ;
daterulereference : (GROUP '.')? DATE_ELEMENT '.' MATCHLEVEL ;
genericrulereference : (GROUP '.')? GENERIC_ELEMENT '.' MATCHLEVEL ;

// Match.Level = theme expression
matchrule : 'Match' '.' MATCHLEVEL '=' themeexpression (lo themeexpression)* ;

themerule : rulereference '=' themeexpression (lo themeexpression)* ;

themeexpression
    : '(' themeexpression (lo themeexpression)* ')'
    | rulereference
    | elementrulereference
    | titlerulereference
    | forenamerulereference
    | postcoderulereference
    | premiserulereference
    | daterulereference
    | genericrulereference
    ;

multielementrule
    : ( elementrulereference
      | titlerulereference
      | forenamerulereference
      | postcoderulereference
      | premiserulereference
      | daterulereference
      | rulereference
      ) '=' multielementexpression (lo multielementexpression)*
    ;

// [#group.]Element: expression
multielementexpression
    : '(' multielementexpression (lo multielementexpression)* ')'
    | (GROUP '.')? ( ELEMENT ':' elementexpression
                   | TITLE_ELEMENT ':' titleelementexpression
                   | FORENAMES_ELEMENT ':' forenameelementexpression
                   | POSTCODE_ELEMENT ':' postcodeelementexpression
                   | PREMISE_ELEMENT ':' premiseelementexpression
                   | DATE_ELEMENT ':' dateelementexpression
                   | GENERIC_ELEMENT ':' genericelementexpression
                   )
    ;

// Ref = expression (, expression)*   several expressions are ORed
elementrule : elementrulereference '=' elementexpression (',' elementexpression)* ;
titleelementrule : titlerulereference '=' titleelementexpression (',' titleelementexpression)* ;
forenameelementrule : forenamerulereference '=' forenameelementexpression (',' forenameelementexpression)* ;
postcodeelementrule : postcoderulereference '=' postcodeelementexpression (',' postcodeelementexpression)* ;
premiseelementrule : premiserulereference '=' premiseelementexpression (',' premiseelementexpression)* ;
dateelementrule : daterulereference '=' dateelementexpression (',' dateelementexpression)* ;
genericelementrule : genericrulereference '=' genericelementexpression (',' genericelementexpression)* ;

// [Modifier] Comparison
elementexpression : ELEMENTMODIFIER? (levenshtein_comparison | jaro_winkler_comparison | default_comparison) ;
titleelementexpression : ELEMENTMODIFIER? default_comparison ;
forenameelementexpression : ELEMENTMODIFIER? (forename_comparison | levenshtein_comparison | jaro_winkler_comparison | default_comparison) ;
postcodeelementexpression : ELEMENTMODIFIER? (postcode_comparison | levenshtein_comparison | default_comparison) ;
premiseelementexpression : ELEMENTMODIFIER? (premise_comparison | levenshtein_comparison | default_comparison) ;
dateelementexpression : ELEMENTMODIFIER? (date_comparison | default_comparison) ;
genericelementexpression : ELEMENTMODIFIER? (levenshtein_comparison | jaro_winkler_comparison | default_comparison) ;

// A bare [results] list uses the default comparator
default_comparison : '[' generic_result (',' generic_result)* ']' ;
levenshtein_comparison : levenshtein '[' levenshtein_result (',' levenshtein_result)* ']' ;
jaro_winkler_comparison : jaro_winkler '[' jaro_winkler_result (',' jaro_winkler_result)* ']' ;
forename_comparison : forename_compare '[' forename_result (',' forename_result)* ']' ;
date_comparison : date_compare '[' date_result (',' date_result)* ']' ;
premise_comparison : premise_compare '[' premise_result (',' premise_result)* ']' ;
postcode_comparison : postcode_compare '[' postcode_result (',' postcode_result)* ']' ;

levenshtein : 'Levenshtein' ;
jaro_winkler : 'JaroWinkler' ;
forename_compare : 'ForenameCompare' ;
date_compare : 'DateCompare' ;
premise_compare : 'PremiseCompare' ;
postcode_compare : 'PostcodeCompare' ;

generic_result : 'ExactMatch' | 'NoMatch' | 'OnePopulated' | 'NonePopulated' ;
// an edit distance (2) or a percentage (90%)
levenshtein_result : NUMBER '%'? | generic_result ;
jaro_winkler_result : NUMBER '%'? | generic_result ;
forename_result : 'InitialVsFullName' | generic_result ;
date_result : 'DayMonthReversed' | 'YearMatch' | 'MonthYearMatch' | 'DayMonthMatch' | 'DayYearMatch' | generic_result ;
premise_result
    : 'NumberMatchWithTrailingAlpha' | 'NumberMatchWithDifferingAlpha' | 'StartMatch' | 'StartMatchAndEncapsulated'
    | 'EndMatch' | 'EndMatchAndEncapsulated' | 'Encapsulated' | 'Overlapped' | generic_result
    ;
postcode_result : 'Part1Match' | 'Part2Match' | generic_result ;

lo : '&' | '|' ;

// Keywords go before IDENTIFIER; element names are ElementType constants in mixed case
MATCHLEVEL : 'Exact' | 'Close' | 'Probable' | 'Possible' ;
ELEMENTMODIFIER : 'None' | 'RemoveNoise' | 'StandardSpelling' | 'StandardAbbreviation' | 'RootName' | 'StandardFormat' | 'Derived' ;
TITLE_ELEMENT : 'Title' ;
FORENAMES_ELEMENT : 'Forenames' ;
POSTCODE_ELEMENT : 'Postcode' ;
DATE_ELEMENT : 'Date' ;
GENERIC_ELEMENT : 'Generic_String' ;
PREMISE_ELEMENT : 'Building_Number' | 'Subbuilding_Number' | 'Minorstreet_Number' | 'Majorstreet_Number' | 'Pobox_Number' ;
ELEMENT
    : 'Company' | 'Position' | 'Division' | 'Organisation' | 'Name' | 'Surname_Prefix' | 'Surname' | 'Surname_Suffix'
    | 'Honorifics' | 'Gender' | 'Address' | 'Premise_And_Street' | 'Building_Description' | 'Building_Type'
    | 'Subbuilding_Description' | 'Subbuilding_Type' | 'Minorstreet_Predirectional' | 'Minorstreet_Description'
    | 'Minorstreet_Type' | 'Minorstreet_Postdirectional' | 'Majorstreet_Predirectional' | 'Majorstreet_Description'
    | 'Majorstreet_Type' | 'Majorstreet_Postdirectional' | 'Pobox_Description' | 'Doubledependentlocality'
    | 'Dependentlocality' | 'Locality' | 'Province' | 'Country' | 'Country_Iso3' | 'Phone' | 'Email' | 'Email_Local'
    | 'Email_Domain'
    ;
GROUP : '#' [A-Za-z0-9_]+ ;
IDENTIFIER : [A-Za-z] [A-Za-z0-9_]* ;
NUMBER : [0-9]+ ;
COMMENT : '//' ~[\r\n]* -> skip ;
WS : [ \t\r\n]+ -> skip ;
// Last: a character no other rule matches becomes a token the parser reports as a syntax error
ERRCHAR : . ;
