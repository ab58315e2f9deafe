/*
 * Holds five fixed arrays of resource ids as public constants, each kept in the order listed. The
 * array references are final but their elements stay writable, so every user sees a write through
 * any of them.
 */
package app.resource;

public abstract class ResourceIds {

    public static final int[] ATTR_GROUP_A = {
            0x7f040099, 0x7f04009a, 0x7f04009b
    };

    public static final int[] ATTR_GROUP_B = {
            0x7f04020a, 0x7f04020b, 0x7f04020c, 0x7f04020d, 0x7f04020e
    };

    public static final int[] ATTR_GROUP_C = {
            0x7f040094, 0x7f040095, 0x7f040096, 0x7f040097, 0x7f040098
    };

    public static final int[] ATTR_GROUP_D = {
            0x7f04006c, 0x7f040071, 0x7f0400f9, 0x7f0400fa, 0x7f0400fb, 0x7f0400fc, 0x7f040109, 0x7f040120, 0x7f040121, 0x7f040122, 0x7f0401b0, 0x7f040206, 0x7f040207, 0x7f040208, 0x7f040228, 0x7f040229, 0x7f040279, 0x7f040284
    };

    public static final int[] ATTR_GROUP_E = {
            0x010100f2, 0x01010136, 0x7f040026, 0x7f0400d7, 0x7f0400d8, 0x7f0400d9, 0x7f0400da, 0x7f0400db, 0x7f0400dc, 0x7f0400dd, 0x7f0400de, 0x7f0400df, 0x7f0401b3, 0x7f040217, 0x7f040222, 0x7f040282
    };
}
