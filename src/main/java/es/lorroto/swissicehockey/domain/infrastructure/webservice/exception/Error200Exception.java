/*
 * Carries the title, message, parameters and technical message of a ResponseJson error reply. They
 * are copied once at construction and exposed through getters and a combined getMessage.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice.exception;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

public class Error200Exception extends RuntimeException {
    private final String title;
    private final String message;
    private final String parameters;
    private final String technicalMessage;

    /**
     * Reads all four values immediately and keeps no reference to the reply, so later changes to
     * it don't reach the exception.
     */
    public Error200Exception(ResponseJson responseJson) {
        this.title = responseJson.getError200Title();
        this.message = responseJson.getError200Message();
        this.parameters = responseJson.getError200Parameters();
        this.technicalMessage = responseJson.getError200TechnicalMessage();
    }

    public String getErrorTitle() {
        return title;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getErrorParameters() {
        return parameters;
    }

    public String getErrorTechnicalMessage() {
        return technicalMessage;
    }

    @Override
    public String getMessage() {
        // Joins title, message and technical message with " - "; parameters are left out, and a
        // null field appears as the text "null".
        return "error 200 ??? " + title + " - " + message + " - " + technicalMessage;
    }
}
