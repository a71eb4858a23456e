/*
 * Computes Reed-Solomon check symbols over a GaloisField. encode treats the leading symbols of an
 * array as a polynomial, shifts it up by the number of check symbols, divides by a generator
 * polynomial and writes the remainder into the array's tail. Generator polynomials are built on
 * demand and kept in generators, indexed by degree, so later calls reuse them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Implements Reed-Solomon encoding, as the name implies.</p>
 */
public final class ReedSolomonEncoder {
    public final GaloisField field;

    /**
     * Entry k is the product of k factors {1, field.exp(j + generatorBase)} for j from 0 to k - 1.
     * Entry 0 is the constant 1.
     */
    public final List<GaloisPolynomial> generators;

    public ReedSolomonEncoder(GaloisField field) {
        this.field = field;
        this.generators = new ArrayList<>();
        generators.add(new GaloisPolynomial(field, new int[]{1}));
    }

    /**
     * Extends the cache from its last entry up to baseIndex. For example, with only entry 0
     * cached, asking for 2 multiplies in the factors for j = 0 and j = 1.
     */
    public final GaloisPolynomial getGenerator(int baseIndex) {
        if (baseIndex >= generators.size()) {
            GaloisPolynomial lastGenerator = generators.get(generators.size() - 1);
            for (int i = generators.size(); i <= baseIndex; i++) {
                GaloisPolynomial nextGenerator = lastGenerator.multiply(new GaloisPolynomial(
                        field, new int[]{1, field.exp(i - 1 + field.getGeneratorBase())}));
                generators.add(nextGenerator);
                lastGenerator = nextGenerator;
            }
        }
        return generators.get(baseIndex);
    }

    /**
     * <p>Encode.</p>
     *
     * @param toEncode data to encode
     * @param ecBytes  number of error correction codewords to generate
     */
    public void encode(int[] toEncode, int ecBytes) {
        if (ecBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        // toEncode must be longer than ecBytes, and its last ecBytes slots are overwritten with
        // the check symbols.
        int dataBytes = toEncode.length - ecBytes;
        if (dataBytes <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        GaloisPolynomial generator = getGenerator(ecBytes);
        int[] infoCoefficients = new int[dataBytes];
        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes);
        GaloisPolynomial info = new GaloisPolynomial(field, infoCoefficients);
        info = info.multiplyByMonomial(ecBytes, 1);
        GaloisPolynomial remainder = info.divide(generator)[1];
        int[] coefficients = remainder.getCoefficients();
        // The remainder can have fewer than ecBytes coefficients when its leading ones are zero.
        // For example, ecBytes 4 with 3 coefficients writes one 0 and then the three.
        int numZeroCoefficients = ecBytes - coefficients.length;
        for (int i = 0; i < numZeroCoefficients; i++) {
            toEncode[dataBytes + i] = 0;
        }
        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }

}
