/*
 * Stand-in for Adjust's AdjustAttribution: where the device was attributed. Here it is read from
 * a deeplink's adj_ parameters (adj_t the tracker token, adj_label the click label, adj_<field>
 * the others); the tracker name joins network, campaign, adgroup and creative with "::".
 */
package com.adjust.sdk;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String costType;
    public Double costAmount;
    public String costCurrency;

    /** The link's attribution, or null when it names no tracker. */
    static AdjustAttribution fromDeeplink(Uri uri) {
        if (!uri.isHierarchical() || TextUtils.isEmpty(uri.getQueryParameter("adj_t"))) {
            return null;
        }
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = uri.getQueryParameter("adj_t");
        attribution.network = uri.getQueryParameter("adj_network");
        attribution.campaign = uri.getQueryParameter("adj_campaign");
        attribution.adgroup = uri.getQueryParameter("adj_adgroup");
        attribution.creative = uri.getQueryParameter("adj_creative");
        attribution.clickLabel = uri.getQueryParameter("adj_label");
        attribution.costType = uri.getQueryParameter("adj_cost_type");
        String costAmount = uri.getQueryParameter("adj_cost_amount");
        attribution.costAmount = TextUtils.isEmpty(costAmount) ? null : Double.valueOf(costAmount);
        attribution.costCurrency = uri.getQueryParameter("adj_cost_currency");
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{attribution.network, attribution.campaign, attribution.adgroup, attribution.creative}) {
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }
        }
        attribution.trackerName = TextUtils.join("::", parts);
        return attribution;
    }

    @Override
    public String toString() {
        return "tt:" + trackerToken + " tn:" + trackerName + " net:" + network + " cam:" + campaign
                + " adg:" + adgroup + " cre:" + creative + " cl:" + clickLabel + " ct:" + costType
                + " ca:" + costAmount + " cc:" + costCurrency;
    }
}
