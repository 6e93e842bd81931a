// Small stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib), written from the app's calls.
package com.mcxtzhang.indexlib.IndexBar.bean;

/**
 * Item indexed by the pinyin of getTarget().
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    public boolean isNeedToPinyin() {
        return true;
    }

    /**
     * The text whose pinyin is used for sorting and the index tag.
     */
    public abstract String getTarget();
}
