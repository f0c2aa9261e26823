package com.telbeza.lonestar.models;

import com.google.gson.annotations.SerializedName;

// the group a customer belongs to, saved as userData.json
public class GroupApiResponse {

    /**
     * Gson fills these by reflection, so the keys have to match the server's capitalisation.
     */
    @SerializedName("GroupId")
    private String groupId;

    @SerializedName("GroupName")
    private String groupName;
}
