/*
 * Holds the metaInformation block that Gson reads from a server reply: view type, language, file
 * and database ids, and an optional nested error with a code and a message. Each field is filled
 * only from the JSON key in its annotation and stays null when that key is absent.
 */
package es.lorroto.swissicehockey.domain.model;

import com.google.gson.annotations.SerializedName;

public class MetaData {

    @SerializedName("viewType")
    private String viewType;
    /**
     * Stays null when the reply has no "error" object, so callers must check it before reading the
     * code or message.
     */
    @SerializedName("error")
    private MetaError error;
    @SerializedName("language")
    private String language;
    @SerializedName("jsonFilenameId")
    private String jsonFilenameId;
    @SerializedName("databaseId")
    private String databaseId;

    /**
     * @return The databaseId
     */
    public String getDatabaseId() {
        return databaseId;
    }

    /**
     * @param databaseId The databaseId
     */
    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    /**
     * @return The jsonFilenameId
     */
    public String getJsonFilenameId() {
        return jsonFilenameId;
    }

    /**
     * @param jsonFilenameId The jsonFilenameId
     */
    public void setJsonFilenameId(String jsonFilenameId) {
        this.jsonFilenameId = jsonFilenameId;
    }

    /**
     * @return The language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language The language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @return The viewType
     */
    public String getViewType() {
        return viewType;
    }

    /**
     * @param viewType The viewType
     */
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public MetaError getError() {
        return error;
    }

    public void setError(MetaError error) {
        this.error = error;
    }

    /**
     * Error details nested in the metadata; its two fields are named differently from the JSON
     * keys they receive.
     */
    public class MetaError {
        /**
         * Receives the JSON "code" value, which getViewType and setViewType read and write.
         */
        @SerializedName("code")
        private String viewType;

        /**
         * Receives the JSON "message" text, which is exposed through getError and setError.
         */
        @SerializedName("message")
        private String error;

        /**
         * @return The viewType
         */
        public String getViewType() {
            return viewType;
        }

        /**
         * @param viewType The viewType
         */
        public void setViewType(String viewType) {
            this.viewType = viewType;
        }

        /**
         * @return The error
         */
        public String getError() {
            return error;
        }

        /**
         * @param error The error
         */
        public void setError(String error) {
            this.error = error;
        }
    }
}
