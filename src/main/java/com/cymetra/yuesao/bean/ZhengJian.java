/*
 * Describes one credential item and turns its upload and review state into a display string. The
 * name decides the kind: the gallery and bank-card names in the two constants get their own status
 * rules. Every other item reports not uploaded, pending or reviewed from isUpLoad and check. The
 * gallery status reads the current YuesaoInfo from LoginManager and counts its images, and canOpen
 * uses the same split by kind.
 */
package com.cymetra.yuesao.bean;

import android.content.Context;
import android.util.Log;

import com.cymetra.yuesao.common.LoginManager;

public class ZhengJian {

    private String guid;
    /**
     * check starts at -1, so an uploaded item whose check was never set reads as reviewed, because
     * only 0 means pending.
     */
    private int check = -1;
    private String dicGuid;
    private String name;
    private int score;
    private int credentialType;
    private boolean isUpLoad = false;

    public static final String NAME_GALLERY = "相册";
    public static final String NAME_BANK_CARD_INFO = "银行卡";

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setDicGuid(String dicGuid) {
        this.dicGuid = dicGuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCredentialType(int credentialType) {
        this.credentialType = credentialType;
    }

    public String getGuid() {
        return guid;
    }

    public int getCheck() {
        return check;
    }

    public String getDicGuid() {
        return dicGuid;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getCredentialType() {
        return credentialType;
    }

    /**
     * credentialType 1 and 2 select these two checks; any other value makes both false.
     */
    public boolean isShenfenRenZheng() {
        return credentialType == 1;
    }

    public boolean isZhuanyeRenzheng() {
        return credentialType == 2;
    }

    public boolean isUpLoad() {
        return isUpLoad;
    }

    public void setIsUpLoad(boolean isUpLoad) {
        this.isUpLoad = isUpLoad;
    }

    /**
     * Exact string match of name against the constant; name must be non-null here.
     */
    public boolean isGallery() {
        return name.equals(NAME_GALLERY);
    }

    public boolean isBankCard() {
        return name.equals(NAME_BANK_CARD_INFO);
    }

    /**
     * Bank card gives filled or not filled from isUpLoad. Gallery gives "已上传N张", where N is the
     * image count and is 0 when no info or image list is loaded; three images give 已上传3张. Other
     * items give 未上传 when not uploaded, otherwise 待审核 for check 0 and 已审核 for any other check
     * value.
     */
    public String getStatus(Context context) {
        String status;
        if (isBankCard()) {
            status = isUpLoad ? "已填写" : "未填写";
        } else if (isGallery()) {
            YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(context);
            int size = 0;
            if (yuesaoInfo != null && yuesaoInfo.getImages() != null) {
                size = yuesaoInfo.getImages().size();
            }
            Log.e("test", "-------------------------------------------------------");
            // Logs each stored photo between two separator lines under the tag test.
            if (yuesaoInfo != null && yuesaoInfo.getImages() != null) {
                for(YuesaoPhoto photo: yuesaoInfo.getImages()){
                    Log.e("test", photo.toString());
                }
            }
            Log.e("test", "-------------------------------------------------------");
            status = "已上传" + size + "张";
        } else {
            status = isUpLoad ? (check == 0 ? "待审核" : "已审核") : "未上传";
        }
        return status;
    }

    /**
     * Gallery and bank-card items can always be opened; any other item only until it is uploaded,
     * after which this returns false.
     */
    public boolean canOpen() {
        return isGallery() || isBankCard() || !isUpLoad;
    }

    @Override
    public String toString() {
        return "ZhengJian{" +
                "guid='" + guid + '\'' +
                ", check=" + check +
                ", dicGuid='" + dicGuid + '\'' +
                ", name='" + name + '\'' +
                ", score=" + score +
                ", credentialType=" + credentialType +
                '}';
    }
}
