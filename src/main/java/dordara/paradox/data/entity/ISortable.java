package dordara.paradox.data.entity;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

/**
 * Data entity.
 * Interface of objects that are compatible with local sort.
 */
@Metadata(k = 1, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\u0002\b\u0005\bf\u0018\u00002\u00020\u0001R\u0014\u0010\u0002\u001a\u00020\u00038VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0004\u0010\u0005R\u0014\u0010\u0006\u001a\u00020\u00038VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0007\u0010\u0005\u00a8\u0006\b"}, d2 = {"Lornithopter/paradox/data/entity/ISortable;", "", "sortKey", "", "getSortKey", "()Ljava/lang/String;", "sortLocale", "getSortLocale", "paradox_release"})
public interface ISortable {
    /**
     * String used to set the display order of the list.
     */
    @NotNull
    String getSortKey();

    /**
     * String naming the locale whose alphabetical order is used.
     */
    @NotNull
    String getSortLocale();

    /**
     * Default implementations, both returning an empty string.
     */
    @Metadata(k = 3, mv = {1, 1, 13}, bv = {1, 0, 3})
    final class DefaultImpls {

        @NotNull
        public static String getSortKey(ISortable $this) {
            return "";
        }

        @NotNull
        public static String getSortLocale(ISortable $this) {
            return "";
        }
    }
}
