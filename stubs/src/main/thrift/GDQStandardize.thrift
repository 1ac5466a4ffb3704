// Stand-in for the outside GDQ Standardize server's Thrift interface, written from the calls made by
// the standardisation module (StandardiserClient, InputNormaliser, OutputNormaliser, NameFixerUpper).
// The Java in src/main/java/com/brarerex/standardize was generated from this file with
// "thrift --gen java" and is committed, so the build does not need the Thrift compiler.

namespace java com.brarerex.standardize

// Each constant upper-cased is the name of a com.brarerex.standardisation.api.enums.DataType constant.
enum StandardizeResultDataType {
    Generic_String,
    Date,
    Name,
    Title,
    Forenames,
    SurnamePrefix,
    Surname,
    SurnameSuffix,
    Honorifics,
    Gender,
    Address,
    PremiseAndStreet,
    BuildingNumber,
    BuildingDescription,
    BuildingType,
    Locality,
    Province,
    Postcode,
    Phone,
    Email,
    Email_Local,
    Email_Domain,
    Country,
    CountryIso3
}

// One input value and its type.
struct StandardizeField {
    1: string content,
    2: StandardizeResultDataType dataType
}

// One output value: ElementModifier value ("None", "StandardSpelling", ...) to text.
struct StandardizeResult {
    1: map<string, string> content,
    2: StandardizeResultDataType dataType
}

service GDQStandardize {
    void testService(),
    list<StandardizeResult> standardise(1: list<StandardizeField> fields)
}
