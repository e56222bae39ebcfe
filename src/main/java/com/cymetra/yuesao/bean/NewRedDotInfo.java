/*
 * Carries unread counts for three message categories behind new-message red dots. The advice and
 * promotion counts are exposed as numbers, while the study count is exposed only as a yes/no flag.
 */
package com.cymetra.yuesao.bean;

/**
 * 新消息红点相关的信息
 */
public class NewRedDotInfo {
    private int adviceCount;
    private int promotionCount;
    private int studyCount;

    public void setAdviceCount(int adviceCount) {
        this.adviceCount = adviceCount;
    }

    public void setPromotionCount(int promotionCount) {
        this.promotionCount = promotionCount;
    }

    public void setStudyCount(int studyCount) {
        this.studyCount = studyCount;
    }

    public int getAdviceCount() {
        return adviceCount;
    }

    public int getPromotionCount() {
        return promotionCount;
    }

    /**
     * True for any count above zero; zero or a negative count means no new study item.
     */
    public boolean isHasNewStudyInfo() {
        return studyCount > 0;
    }

    @Override
    public String toString() {
        return "NewRedDotInfo{" +
                "studyCount=" + studyCount +
                ", promotionCount=" + promotionCount +
                ", adviceCount=" + adviceCount +
                '}';
    }
}
