package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * 帮助：热门搜索/搜索结果
 */
public class HelpHotSearchBean {
    private List<RowsBean> rows;

    public static class RowsBean {
        private String issueTitle;
        private String issueContent;
        private String issueType;
        private String stringId;

        public String getIssueTitle() {
            return issueTitle;
        }

        public String getIssueContent() {
            return issueContent;
        }

        public String getIssueType() {
            return issueType;
        }

        public String getStringId() {
            return stringId;
        }
    }

    public List<RowsBean> getRows() {
        return rows;
    }
}
