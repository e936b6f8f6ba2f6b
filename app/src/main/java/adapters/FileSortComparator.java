/*
 * Orders CategoryModel or FileModel objects by name, ignoring case, using the branch chosen by the
 * type fixed at construction. The result is the sign of Kotlin's case-insensitive compareTo, so an
 * instance can be passed straight to a list sort. Passing a model of the wrong class throws
 * ClassCastException.
 */
package adapters;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FileModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Comparator;

/**
 * Mirror of CategorySortComparator. Types 0 to 2 pass the second category's name first, so they
 * order categories the reverse way. Type 3 compares file names in call order.
 */
public final class FileSortComparator implements Comparator {

    /**
     * Values 0, 1 and 2 take the category path, and every other value, not just 3, takes the
     * file-name path.
     */
    public final int type;

    /**
     * The three category constants behave identically. For example, "apple" and "Zoo" end up with
     * "Zoo" first.
     */
    public static final FileSortComparator BY_NAME_DESC_A = new FileSortComparator(0);
    public static final FileSortComparator BY_NAME_DESC_B = new FileSortComparator(1);
    public static final FileSortComparator BY_NAME_DESC_C = new FileSortComparator(2);
    public static final FileSortComparator BY_FILE_NAME = new FileSortComparator(3);

    public FileSortComparator(final int type) {
        this.type = type;
    }

    @Override
    public final int compare(final Object obj, final Object obj2) {
        // Null category names compare as the empty string, so nameless categories sort together
        // with an empty name.
        String str = "";
        switch (type) {
            case 0:
                final CategoryModel categoryModel = (CategoryModel) obj;
                final CategoryModel categoryModel2 = (CategoryModel) obj2;
                // Tracing compare(apple, Zoo): str2 is "Zoo" and str is "apple", so "zoo" against
                // "apple" is positive and apple sorts after Zoo.
                String str2 = categoryModel2.categoryName;
                if (str2 == null) {
                    str2 = "";
                }
                String str3 = categoryModel.categoryName;
                if (str3 != null) {
                    str = str3;
                }
                return StringsKt.compareTo(str2, str, true);
            case 1:
                final CategoryModel categoryModel3 = (CategoryModel) obj;
                // Casting obj2 inline still fails with ClassCastException for a non-category
                // argument.
                String str4 = ((CategoryModel) obj2).categoryName;
                if (str4 == null) {
                    str4 = "";
                }
                String str5 = categoryModel3.categoryName;
                if (str5 != null) {
                    str = str5;
                }
                return StringsKt.compareTo(str4, str, true);
            case 2:
                final CategoryModel categoryModel4 = (CategoryModel) obj;
                String str6 = ((CategoryModel) obj2).categoryName;
                if (str6 == null) {
                    str6 = "";
                }
                String str7 = categoryModel4.categoryName;
                if (str7 != null) {
                    str = str7;
                }
                return StringsKt.compareTo(str6, str, true);
            default:
                FileModel firstFile = (FileModel) obj;
                FileModel fileModel = (FileModel) obj2;
                // A null file fails this check before any name is read.
                Intrinsics.checkNotNullParameter(firstFile, "lhs");
                Intrinsics.checkNotNullParameter(fileModel, "rhs");
                // Names are passed in call order here, unlike the category types above.
                return StringsKt.compareTo(firstFile.name, fileModel.name, true);
        }
    }
}
