package com.landevo.baselibrary.Adapter;

/**
 * 设置多布局的接口
 */
public interface MultiTypeSupport<T> {
    /**
     * 通过某些信息决定type
     * @param t 需要获取的信息
     * @param position 位置
     * @return 布局id
     */
    int getLayoutId(T t,int position);
}
