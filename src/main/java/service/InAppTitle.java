package service;

import com.google.gson.annotations.SerializedName;
import com.telbeza.lonestar.repository.models.PurchaseOption;

import java.util.ArrayList;

/**
 * The texts and purchase options of the purchase options screen, from the manifest's "InApp".
 */
public class InAppTitle {

    @SerializedName("Header")
    private String inAppHeader;

    @SerializedName("SubHeader")
    private String inAppSubHeader;

    @SerializedName("Terms")
    private String termsAndConditions;

    @SerializedName("Features")
    private ArrayList<String> featureList;

    @SerializedName("PurchaseOptions")
    private ArrayList<PurchaseOption> inAppSubscriptions;

    public String getInAppHeader() {
        return inAppHeader;
    }

    public String getInAppSubHeader() {
        return inAppSubHeader;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public ArrayList<String> getFeatureList() {
        return featureList;
    }

    public ArrayList<PurchaseOption> getInAppSubscriptions() {
        return inAppSubscriptions;
    }
}
