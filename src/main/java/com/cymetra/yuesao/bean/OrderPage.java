/*
 * Describes one page of the paged grabbed-order reply: a result list whose entries each hold seven
 * text fields. Nothing here parses or pages; it only exposes values that were filled in from
 * outside.
 */
package com.cymetra.yuesao.bean;

import java.util.List;

/**
 * One page of grabbed orders (the "result" list of the paged reply).
 */
public class OrderPage {

    private List<OrderEntity> result;

    /**
     * Null when the page carries no list.
     */
    public List<OrderEntity> getResult() {
        return result;
    }

    /**
     * A grabbed order. Every value is only shown as text.
     */
    public static class OrderEntity {

        /**
         * The dates, price and state description arrive as strings and are never parsed here, so
         * their format is whatever the reply carried.
         */
        private String serviceBeginDate;
        private String serviceEndDate;
        private String name;
        private String address;
        private String orderPrice;
        private String createDate;
        private String stateDesc;

        public String getServiceBeginDate() {
            return serviceBeginDate;
        }

        public String getServiceEndDate() {
            return serviceEndDate;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getStateDesc() {
            return stateDesc;
        }
    }
}
