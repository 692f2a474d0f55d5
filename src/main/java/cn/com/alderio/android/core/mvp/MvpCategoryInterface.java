/*
 * A model placed in a category tree, with one parent and its subcategories.
 */
package cn.com.alderio.android.core.mvp;

import java.util.List;

public interface MvpCategoryInterface extends MvpModelInterface {
    <T extends MvpCategoryInterface> T getParent();
    List<? extends MvpCategoryInterface> getSubCategories();
}
