/*
 * Models one babysitter profile: identity, level and score figures, company phone, area, bank
 * details and nested lists of credentials, photos, orders, rest periods and promotions. Most
 * values are kept as text; isV is the only boolean. The getters for orders, rest periods and
 * promotions create an empty list on first use and then return that same instance, so every caller
 * shares and mutates one list. OrdersEntity defines value equality over all its fields so that
 * duplicate schedule entries can be detected in collections.
 */
package com.cymetra.yuesao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 月嫂信息。Parsed from the login, register and babysitter replies and kept by LoginManager as
 * Gson JSON, so the field names are both the server keys and the stored keys.
 */
public class YuesaoInfo {

    private String guid;
    private String name;
    private String headUrl;
    private boolean isV;
    /**
     * The field itself can stay null. Only getLevel substitutes 无, so toString still prints null.
     */
    private String level;
    private String cardNo;
    /**
     * These counts, indexes and scores are strings, so any arithmetic or comparison on them needs
     * parsing by the caller.
     */
    private String score;
    private String orderCount;
    private String orderCountIndex;
    private String scoreIndex;
    private String credentialScore;
    private String lastLevelScore;
    private String lowerSalary;
    private String companyTelephone;
    /**
     * toString prints this through City's own toString.
     */
    private City county;
    /**
     * The three bank fields are the only top-level fields with setters, so card details can be
     * replaced on a loaded profile without rebuilding it.
     */
    private String bankUserName;
    private String bankCardNo;
    private String bankName;
    /**
     * credentials and images have no lazy default, so their getters return null when the reply
     * lacked them, unlike the three lists below.
     */
    private List<ZhengJian> credentials;
    private List<YuesaoPhoto> images;
    /**
     * orders, restInfos and promotions start null and become empty ArrayLists on the first getter
     * call.
     */
    private List<OrdersEntity> orders;
    private List<RestInfosEntity> restInfos;
    private List<PromotionsEntity> promotions;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public boolean isV() {
        return isV;
    }

    /**
     * Never null: callers switch on it, so a missing level reads as "无".
     */
    public String getLevel() {
        return level == null ? "无" : level;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getScore() {
        return score;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getOrderCountIndex() {
        return orderCountIndex;
    }

    public String getScoreIndex() {
        return scoreIndex;
    }

    public String getCredentialScore() {
        return credentialScore;
    }

    public String getLastLevelScore() {
        return lastLevelScore;
    }

    public String getLowerSalary() {
        return lowerSalary;
    }

    public String getCompanyTelephone() {
        return companyTelephone;
    }

    public City getCounty() {
        return county;
    }

    public String getBankUserName() {
        return bankUserName;
    }

    public void setBankUserName(String bankUserName) {
        this.bankUserName = bankUserName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public List<ZhengJian> getCredentials() {
        return credentials;
    }

    public List<YuesaoPhoto> getImages() {
        return images;
    }

    /**
     * The live list: callers add to it and sort it in place.
     */
    public List<OrdersEntity> getOrders() {
        // The first call changes the object itself: once this getter has run, Gson serializes an
        // empty array here instead of leaving the key out.
        if (orders == null) {
            orders = new ArrayList<OrdersEntity>();
        }
        return orders;
    }

    public List<RestInfosEntity> getRestInfos() {
        // Follows the same lazy rule as getOrders. A list given to setRestInfos replaces this one,
        // and a null passed there is turned back into a fresh empty list on the next call.
        if (restInfos == null) {
            restInfos = new ArrayList<RestInfosEntity>();
        }
        return restInfos;
    }

    public void setRestInfos(List<RestInfosEntity> restInfos) {
        this.restInfos = restInfos;
    }

    /**
     * Promotions have no setter, so this lazily created list is the only way to change them.
     */
    public List<PromotionsEntity> getPromotions() {
        if (promotions == null) {
            promotions = new ArrayList<PromotionsEntity>();
        }
        return promotions;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so lists never fetched through a getter print as null and a
        // missing level prints as null rather than 无.
        return "YuesaoInfo{" +
                "guid='" + guid + '\'' +
                ", name='" + name + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", isV=" + isV +
                ", level='" + level + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", score='" + score + '\'' +
                ", orderCount='" + orderCount + '\'' +
                ", orderCountIndex='" + orderCountIndex + '\'' +
                ", scoreIndex='" + scoreIndex + '\'' +
                ", credentialScore='" + credentialScore + '\'' +
                ", lastLevelScore='" + lastLevelScore + '\'' +
                ", lowerSalary='" + lowerSalary + '\'' +
                ", companyTelephone='" + companyTelephone + '\'' +
                ", county=" + county +
                ", bankUserName='" + bankUserName + '\'' +
                ", bankCardNo='" + bankCardNo + '\'' +
                ", bankName='" + bankName + '\'' +
                ", credentials=" + credentials +
                ", images=" + images +
                ", orders=" + orders +
                ", restInfos=" + restInfos +
                ", promotions=" + promotions +
                '}';
    }

    /**
     * 订单（档期）。Rest periods are turned into entries of this type with state 0, so equality is
     * over all fields to keep them from being added twice.
     */
    public static class OrdersEntity {

        /**
         * The dates stay strings, so any ordering by date depends on how the caller compares or
         * parses them.
         */
        private String beginDate;
        private String endDate;
        private String employerName;
        private String telephone;
        private String address;
        private String score;
        /**
         * An unset state reads as 0, the same value rest-period entries are given, so state alone
         * cannot tell a parsed order without a state from a rest period.
         */
        private int state;
        private String evaluation;

        public String getBeginDate() {
            return beginDate;
        }

        /**
         * beginDate, endDate and evaluation feed equals and hashCode, so an entry must not be
         * changed through these setters while it sits in a hash-based collection.
         */
        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getEmployerName() {
            return employerName;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAddress() {
            return address;
        }

        public String getScore() {
            return score;
        }

        public int getState() {
            return state;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public void setEvaluation(String evaluation) {
            this.evaluation = evaluation;
        }

        @Override
        public String toString() {
            return "OrdersEntity{" +
                    "beginDate='" + beginDate + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", employerName='" + employerName + '\'' +
                    ", telephone='" + telephone + '\'' +
                    ", address='" + address + '\'' +
                    ", score='" + score + '\'' +
                    ", state=" + state +
                    ", evaluation='" + evaluation + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            // Identity shortcut first, then an exact class check, so an instance of a subclass
            // never equals an OrdersEntity.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OrdersEntity that = (OrdersEntity) o;

            // The int is compared first because it is cheapest. Each string is compared
            // null-safely, so two nulls match but a null and a value do not.
            if (state != that.state) return false;
            if (beginDate != null ? !beginDate.equals(that.beginDate) : that.beginDate != null) return false;
            if (endDate != null ? !endDate.equals(that.endDate) : that.endDate != null) return false;
            if (employerName != null ? !employerName.equals(that.employerName) : that.employerName != null)
                return false;
            if (telephone != null ? !telephone.equals(that.telephone) : that.telephone != null) return false;
            if (address != null ? !address.equals(that.address) : that.address != null) return false;
            if (score != null ? !score.equals(that.score) : that.score != null) return false;
            // The double negation makes the method return true only when evaluation also matches.
            return !(evaluation != null ? !evaluation.equals(that.evaluation) : that.evaluation != null);
        }

        @Override
        public int hashCode() {
            // Folds the same eight fields as equals using multiplier 31, with nulls counting as 0,
            // so equal entries always hash alike. For example, with every string null and state 0
            // the result is 0, and with state 1 it is 31, since 1 is multiplied once more for
            // evaluation. Overflow simply wraps.
            int result = beginDate != null ? beginDate.hashCode() : 0;
            result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
            result = 31 * result + (employerName != null ? employerName.hashCode() : 0);
            result = 31 * result + (telephone != null ? telephone.hashCode() : 0);
            result = 31 * result + (address != null ? address.hashCode() : 0);
            result = 31 * result + (score != null ? score.hashCode() : 0);
            result = 31 * result + state;
            result = 31 * result + (evaluation != null ? evaluation.hashCode() : 0);
            return result;
        }
    }

    /**
     * 请假信息
     */
    public static class RestInfosEntity {

        /**
         * Every field has a setter, so a rest period can be built field by field rather than only
         * parsed.
         */
        private String beginDate;
        private String endDate;
        private String memo;

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }

    /**
     * 已参与的促销活动
     */
    public static class PromotionsEntity {

        /**
         * A read-only text pair used for display; it has no setters.
         */
        private String title;
        private String memo;

        public String getTitle() {
            return title;
        }

        public String getMemo() {
            return memo;
        }
    }
}
