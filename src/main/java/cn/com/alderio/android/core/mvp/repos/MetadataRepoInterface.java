/*
 * Extends the basic data repository contract with a lookup of one model by name and a list of
 * default models.
 */
package cn.com.alderio.android.core.mvp.repos;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpModelInterface;

import java.util.List;

public interface MetadataRepoInterface<M extends MvpModelInterface> extends MvpDataRepoInterface<M> {
    public M getByName(String name);
    public List<M> getDefaults();
}
