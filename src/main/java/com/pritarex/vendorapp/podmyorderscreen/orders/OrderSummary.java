package com.pritarex.vendorapp.podmyorderscreen.orders;

import com.pritarex.vendorapp.podorderdetailscreen.model.OrderDetail;

import org.json.JSONObject;

/**
 * One order of the my-orders list: the order's row as OrderDetail reads it (OrderMasterId,
 * OrderDate, OrderTotal ...) plus its status.
 */
public class OrderSummary extends OrderDetail {

    public String orderStatus;

    public OrderSummary(JSONObject data) {
        super(data);
        this.orderStatus = data.optString("OrderStatus", "");
    }
}
