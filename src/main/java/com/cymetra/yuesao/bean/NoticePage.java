/*
 * Holds one page of a paged notice listing: paging figures (page number, page size, page count,
 * result size and a page string) next to the list of Notice items on that page. The nested Notice
 * is a plain record for one item. Nothing here computes or cross-checks the paging values; they
 * are stored as set, so resultSize is not tied to result.size().
 */
package com.cymetra.yuesao.bean;

import java.util.List;

public class NoticePage {

    /**
     * URI of the request that produced this page, kept alongside its results.
     */
    private String requestUri;
    private int pageCount;
    private String pageStr;
    private int pageNo;
    private int pageSize;
    private int resultSize;
    /**
     * Items on this page; null until setResult is called.
     */
    private List<Notice> result;

    public void setRequestUri(String requestUri) {
        this.requestUri = requestUri;
    }

    public void setResult(List<Notice> result) {
        this.result = result;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageStr(String pageStr) {
        this.pageStr = pageStr;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResultSize(int resultSize) {
        this.resultSize = resultSize;
    }

    public String getRequestUri() {
        return requestUri;
    }

    public List<Notice> getResult() {
        return result;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getPageStr() {
        return pageStr;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getResultSize() {
        return resultSize;
    }

    /**
     * Includes the whole result list, so each Notice's own toString appears inline.
     */
    @Override
    public String toString() {
        return "NoticePage{" +
                "requestUri='" + requestUri + '\'' +
                ", result=" + result +
                ", pageCount=" + pageCount +
                ", pageStr='" + pageStr + '\'' +
                ", pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", resultSize=" + resultSize +
                '}';
    }

    /**
     * One notice entry; state is kept as a raw int with no interpretation in this class.
     */
    public static class Notice {

        private String guid;
        private String title;
        private String memo;
        private int state;
        private String createDate;

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getGuid() {
            return guid;
        }

        public String getTitle() {
            return title;
        }

        public String getMemo() {
            return memo;
        }

        public int getState() {
            return state;
        }

        public String getCreateDate() {
            return createDate;
        }

        /**
         * Labels itself ResultEntity rather than Notice, which matters when searching logs for
         * these entries.
         */
        @Override
        public String toString() {
            return "ResultEntity{" +
                    "guid='" + guid + '\'' +
                    ", title='" + title + '\'' +
                    ", memo='" + memo + '\'' +
                    ", state=" + state +
                    ", createDate='" + createDate + '\'' +
                    '}';
        }
    }
}
