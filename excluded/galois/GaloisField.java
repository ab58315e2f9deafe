/*
 * Builds exponent and logarithm tables for a binary finite field from a primitive polynomial, then
 * multiplies and inverts elements by table lookup. The static block constructs six fields but
 * stores only the one with polynomial 285 and size 256. The constructor fills expTable by repeated
 * doubling, then logTable as its reverse, and makes the zero and one polynomials.
 */
package galois;

import com.google.android.gms.internal.measurement.Y0_2;

public final class GaloisField {
    public static final GaloisField QR_CODE_FIELD;

    static {
        new GaloisField(4201, 4096, 1);
        new GaloisField(1033, 1024, 1);
        new GaloisField(67, 64, 1);
        new GaloisField(19, 16, 1);
        QR_CODE_FIELD = new GaloisField(285, 256, 0);
        new GaloisField(301, 256, 1);
    }

    public final int generatorBase;
    public final int[] expTable;
    public final int size;
    public final int primitivePoly;
    public final int[] logTable;
    public final Y0_2 onePoly;
    public final Y0_2 zeroPoly;

    public GaloisField(int primitivePoly, int size, int generatorBase) {
        this.primitivePoly = primitivePoly;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            this.expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                // When doubling reaches the field size, XOR with the polynomial reduces it, e.g.
                // size 16, polynomial 19: x=8 doubles to 16, and (16^19)&15 = 3.
                x = (x ^ primitivePoly) & (size - 1);
            }
        }
        // The exponent cycle has length size-1, so expTable[size-1] repeats 1 and is left out;
        // logTable[0] stays 0 and is never a real logarithm.
        for (int i = 0; i < size - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zeroPoly = new Y0_2(this, new int[]{0});
        this.onePoly = new Y0_2(this, new int[]{1});
    }

    public final int inverse(int value) {
        if (value == 0) {
            throw new ArithmeticException();
        }
        // The logarithm of the inverse is (size-1) - log(value); inverting 1 gives
        // expTable[size-1], which is 1 again.
        return this.expTable[(this.size - this.logTable[value]) - 1];
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        int[] exp = this.expTable;
        int[] log = this.logTable;
        // Exponents are added modulo size-1, the length of the cycle.
        return exp[(log[a] + log[b]) % (this.size - 1)];
    }

    @Override
    public final String toString() {
        return "GF(0x" + Integer.toHexString(this.primitivePoly) + "," + this.size + ')';
    }
}
