/*
 * Plain data holder for one activity entry. Its fields are text apart from an int score, and the
 * begin and end dates are kept as strings. Equality and hashing cover every field, with null
 * matching only null.
 */
package com.cymetra.yuesao.bean;

/**
 * 活动的实体
 */
public class Active {

    private String guid;
    private String title;
    private String memo;
    private String iconUrl;
    private int score;
    private String endDate;
    private String beginDate;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    @Override
    public String toString() {
        return "Active{" +
                "guid='" + guid + '\'' +
                ", title='" + title + '\'' +
                ", memo='" + memo + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", score=" + score +
                ", endDate='" + endDate + '\'' +
                ", beginDate='" + beginDate + '\'' +
                '}';
    }

    /**
     * getClass comparison instead of instanceof means an instance of a subclass never equals an
     * Active. Each field check is null-safe: two nulls match, and null against non-null differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Active active = (Active) o;

        if (score != active.score) return false;
        if (guid != null ? !guid.equals(active.guid) : active.guid != null) return false;
        if (title != null ? !title.equals(active.title) : active.title != null) return false;
        if (memo != null ? !memo.equals(active.memo) : active.memo != null) return false;
        if (iconUrl != null ? !iconUrl.equals(active.iconUrl) : active.iconUrl != null)
            return false;
        if (endDate != null ? !endDate.equals(active.endDate) : active.endDate != null)
            return false;
        // The final check is written negated; it yields true when both beginDate values are null
        // or equal.
        return !(beginDate != null ? !beginDate.equals(active.beginDate) : active.beginDate != null);

    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold over the same seven fields equals compares, with 0 for
        // a null field, so equal objects hash alike. Example: all strings null and score 5 gives 0
        // through iconUrl, then 5, then 31*5=155, then 31*155=4805.
        int result = guid != null ? guid.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (memo != null ? memo.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + score;
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (beginDate != null ? beginDate.hashCode() : 0);
        return result;
    }
}
