package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.components.transactions.exceptions.TransactionalException;
import com.brarerex.matching.dataconnector.exceptions.RecordNotFoundException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Maps exceptions thrown at the rest endpoints to error responses.
 */
@ControllerAdvice
public class ExceptionHandlingController
{
    /**
     * User attempted to send unreadable JSON.
     * @param ex Exception thrown.
     * @return ResponseEntity which can be returned at the REST endpoint.
     */
    @ExceptionHandler(HttpMessageNotReadableException.class)
    protected ResponseEntity handleJsonException(HttpMessageNotReadableException ex)
    {
        // Only an InvalidFormatException carries the offending value. For any other cause the
        // message reads "Error processing field [null]".
        Throwable cause = ex.getCause();
        Object value = cause instanceof InvalidFormatException ? ((InvalidFormatException) cause).getValue() : null;
        String message = String.format("Error processing field [%s]", value);

        // This body has only an "error" key, unlike the four-key map from buildErrorMessage.
        Map<String,Object> errorResponse = new LinkedHashMap<>();
        errorResponse.put("error", message);

        return ResponseEntity.badRequest().body(errorResponse);
    }

    /**
     * Record IDs passed in, but no record was found to match.
     * @param ex Exception thrown.
     * @return ResourceEntity which can be returned at the REST endpoint.
     */
    @ExceptionHandler(RecordNotFoundException.class)
    protected ResponseEntity recordNotFoundExceptionHandler(RecordNotFoundException ex)
    {
        // A missing record is treated as a client error (400), not 404.
        Map<String,Object> errorResponse = buildErrorMessage(HttpStatus.BAD_REQUEST, "Record Not Found.", ex);
        return ResponseEntity.badRequest().body(errorResponse);
    }

    /**
     * Thrown when an error occurs during a transaction.
     *
     * @param ex Exception thrown.
     * @return ResourceEntity which can be returned at the REST endpoint.
     */
    @ExceptionHandler(TransactionalException.class)
    protected ResponseEntity transactionalExceptionHandler(TransactionalException ex)
    {
        // Transaction failures are reported as 404 in both the body status and the HTTP status.
        Map<String,Object> errorResponse = buildErrorMessage(HttpStatus.NOT_FOUND, "Error during transaction.", ex);
        return new ResponseEntity<>(errorResponse, HttpStatus.NOT_FOUND);
    }

    /**
     * Thrown when the API was not called properly.
     * @param ex Exception thrown.
     * @return ResponseEntity which can be returned at the REST endpoint.
     */
    @ExceptionHandler({NullPointerException.class, IllegalArgumentException.class})
    protected ResponseEntity invalidInputParameterExceptionHandler(Exception ex)
    {
        // Every NullPointerException and IllegalArgumentException that escapes a controller lands
        // here as 400, whether or not the caller's input caused it.
        Map<String,Object> errorResponse = buildErrorMessage(HttpStatus.BAD_REQUEST, "Invalid input parameter.", ex);
        return ResponseEntity.badRequest().body(errorResponse);
    }

    /**
     * Thrown when an unsupported operation is encountered.
     * @param ex Exception thrown.
     * @return ResourceEntity which can be returned at the REST endpoint.
     */
    @ExceptionHandler(UnsupportedOperationException.class)
    protected ResponseEntity unsupportedOperationExceptionHandler(UnsupportedOperationException ex)
    {
        // Body status and response status are both 400.
        Map<String,Object> errorResponse = buildErrorMessage(HttpStatus.BAD_REQUEST, "Unsupported operation encountered during processing.", ex);
        return new ResponseEntity<>(errorResponse, HttpStatus.BAD_REQUEST);
    }

    /**
     * An operation was called during the wrong stage of processing.
     * @param ex Exception thrown.
     * @return ResourceEntity which can be returned at the REST endpoint.
     */
    @ExceptionHandler(IllegalStateException.class)
    protected ResponseEntity illegalStateExceptionHandler(IllegalStateException ex)
    {
        Map<String,Object> errorResponse = buildErrorMessage(HttpStatus.BAD_REQUEST, "Illegal state encountered during processing.", ex);
        return new ResponseEntity<>(errorResponse, HttpStatus.BAD_REQUEST);
    }

    /**
     * Thrown when an error accessing the database is encountered.
     *
     * @param ex Exception thrown.
     * @return ResourceEntity which can be returned at the REST endpoint.
     */
    @ExceptionHandler(SQLException.class)
    protected ResponseEntity sQLExceptionHandler(SQLException ex)
    {
        // Database errors map to 503, in both the body and the response status.
        Map<String,Object> errorResponse = buildErrorMessage(HttpStatus.SERVICE_UNAVAILABLE, "Error assessing database.", ex);
        return new ResponseEntity<>(errorResponse, HttpStatus.SERVICE_UNAVAILABLE);
    }


    /**
     * Build an error response from the exception fields.
     * @param httpStatus Status to return.
     * @param errorMessage Error message.
     * @param ex Exception caused.
     * @return A Map of the error response.
     */
    private Map<String,Object> buildErrorMessage(HttpStatus httpStatus, String errorMessage, Throwable ex)
    {
        // LinkedHashMap keeps the values in the order they are put.
        Map<String,Object> errorResponse = new LinkedHashMap<>(4);

        // Keys come out in the order timestamp, status, error, message. The capacity of 4 matches
        // the four entries.
        errorResponse.put("timestamp", LocalDateTime.now());
        errorResponse.put("status", httpStatus.value());
        errorResponse.put("error", httpStatus.getReasonPhrase());

        // The exception's own message is sent to the client when present. The fixed message is
        // used only when that is null or empty.
        errorResponse.put("message",  StringUtils.isEmpty(ex.getMessage()) ? errorMessage : ex.getMessage());

        return errorResponse;
    }
}
