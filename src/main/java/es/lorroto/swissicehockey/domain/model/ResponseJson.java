/*
 * Base for reply types that Gson fills from server JSON. A normal reply carries a metaInformation
 * block, while an error reply instead has top-level title, message, parameters and
 * technicalMessage, which Error200Exception copies.
 */
package es.lorroto.swissicehockey.domain.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public abstract class ResponseJson {
    @SerializedName("metaInformation")
    private MetaData meta;

    @SerializedName("message")
    private String error200Message;
    @SerializedName("parameters")
    private String error200Parameters;
    @SerializedName("technicalMessage")
    private String error200TechnicalMessage;
    @SerializedName("title")
    private String error200Title;

    public MetaData getMeta() {
        return meta;
    }

    public void setMeta(MetaData meta) {
        this.meta = meta;
    }

    public String getError200Message() {
        return error200Message;
    }

    public String getError200Parameters() {
        return error200Parameters;
    }

    public String getError200TechnicalMessage() {
        return error200TechnicalMessage;
    }

    public String getError200Title() {
        return error200Title;
    }

    /**
     * True only when metaInformation is missing and at least one error field is non-empty;
     * TextUtils.isEmpty counts both null and "" as empty. For example, {"title":"X"} gives true,
     * but the same body with a metaInformation object gives false.
     */
    public boolean isA200Error() {
        return meta == null && (
                !TextUtils.isEmpty(error200Message) ||
                        !TextUtils.isEmpty(error200Parameters) ||
                        !TextUtils.isEmpty(error200TechnicalMessage) ||
                        !TextUtils.isEmpty(error200Title));

    }
}
