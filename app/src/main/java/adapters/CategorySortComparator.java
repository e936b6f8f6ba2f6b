/*
 * Orders categories or folders by name, ignoring case. The sort rule is picked by the type given
 * to the constructor, and there is one shared instance per type. Types 0, 1 and 2 compare
 * CategoryModel names in ascending order. Any other type compares FolderModel names in descending
 * order.
 */
package adapters;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FolderModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Comparator;

public final class CategorySortComparator implements Comparator {

    /**
     * Values 0 to 2 all give the same ascending category order. Every other value selects the
     * folder comparison.
     */
    public final int type;

    public static final CategorySortComparator BY_NAME_A = new CategorySortComparator(0);
    public static final CategorySortComparator BY_NAME_B = new CategorySortComparator(1);
    public static final CategorySortComparator BY_NAME_C = new CategorySortComparator(2);
    public static final CategorySortComparator BY_FOLDER_NAME = new CategorySortComparator(3);

    public CategorySortComparator(final int type) {
        this.type = type;
    }

    @Override
    public final int compare(final Object obj, final Object obj2) {
        // Used as the second name when that name is null. A null category name therefore compares
        // as an empty string and sorts before any non-empty name.
        String str = "";
        switch (type) {
            case 0:
                final CategoryModel categoryModel = (CategoryModel) obj;
                final CategoryModel categoryModel2 = (CategoryModel) obj2;
                String str2 = categoryModel.categoryName;
                if (str2 == null) {
                    str2 = "";
                }
                String str3 = categoryModel2.categoryName;
                if (str3 != null) {
                    str = str3;
                }
                // Case is ignored: comparing "apple" with "Banana" gives a negative result, so
                // "apple" comes first.
                return StringsKt.compareTo(str2, str, true);
            case 1:
                final CategoryModel categoryModel3 = (CategoryModel) obj;
                final CategoryModel categoryModel4 = (CategoryModel) obj2;
                String str4 = categoryModel3.categoryName;
                if (str4 == null) {
                    str4 = "";
                }
                String str5 = categoryModel4.categoryName;
                if (str5 != null) {
                    str = str5;
                }
                return StringsKt.compareTo(str4, str, true);
            case 2:
                final CategoryModel categoryModel5 = (CategoryModel) obj;
                final CategoryModel categoryModel6 = (CategoryModel) obj2;
                String str6 = categoryModel5.categoryName;
                if (str6 == null) {
                    str6 = "";
                }
                String str7 = categoryModel6.categoryName;
                if (str7 != null) {
                    str = str7;
                }
                return StringsKt.compareTo(str6, str, true);
            default:
                FolderModel folderModel = (FolderModel) obj;
                FolderModel folderModel2 = (FolderModel) obj2;
                // A null folder on either side makes these checks throw instead of comparing.
                Intrinsics.checkNotNullParameter(folderModel, "rhs");
                Intrinsics.checkNotNullParameter(folderModel2, "lhs");
                // The operands are swapped, second object first, so folders come out in descending
                // name order: "Zeta" sorts ahead of "alpha".
                return StringsKt.compareTo(folderModel2.name, folderModel.name, true);
        }
    }
}
