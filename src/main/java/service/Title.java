package service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The title as the main manifest describes it: its id, name, sample key, logo file and editions.
 * Only the edition marked current is sold, so the in-app getters read that one. Gson reads it from
 * the manifest and stores it again with the download entity.
 */
public class Title {

    @SerializedName("TitleId")
    private String titleId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Sample")
    private String sample;

    @SerializedName("Logo")
    private String logo;

    @SerializedName("Editions")
    private List<Edition> editions;

    public String getTitleId() {
        return titleId;
    }

    public String getName() {
        return name;
    }

    public String getSample() {
        return sample;
    }

    /**
     * The logo's file name, downloaded next to the manifest.
     */
    String getLogo() {
        return logo;
    }

    public String getCurrentEditionInAppProductID() {
        Edition edition = getCurrentEdition();
        return edition != null ? edition.inAppProductId : null;
    }

    public String getCurrentEditionInAppPrice() {
        Edition edition = getCurrentEdition();
        return edition != null ? edition.price : null;
    }

    public String getCurrentEditionDisplayName() {
        Edition edition = getCurrentEdition();
        return edition != null ? edition.displayName : null;
    }

    // The first edition marked current; null when the manifest marks none.
    private Edition getCurrentEdition() {
        if (editions != null) {
            for (Edition edition : editions) {
                if (edition.current) {
                    return edition;
                }
            }
        }
        return null;
    }

    static class Edition {

        @SerializedName("InAppProductId")
        String inAppProductId;

        @SerializedName("Price")
        String price;

        @SerializedName("DisplayName")
        String displayName;

        @SerializedName("Current")
        boolean current;
    }
}
