// Small stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib), written from the app's calls.
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public interface IIndexBarDataHelper {
    /** Target text -> upper-case full pinyin (other characters kept, upper-cased). */
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    /** Index tag from the pinyin's first letter: A-Z, else "#". */
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas);

    /** Sorts by tag ("#" last), then by pinyin; fills pinyin and tags first. */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);
}
