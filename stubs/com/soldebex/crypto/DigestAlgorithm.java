// Stand-in for the PDF engine's digest algorithm ids (the vendor's native PDF library is not available).
package com.soldebex.crypto;

public enum DigestAlgorithm {
    e_sha1(0),
    e_sha256(1),
    e_sha384(2),
    e_sha512(3),
    e_ripemd160(4),
    e_unknown_digest_algorithm(5);

    public final int value;

    DigestAlgorithm(int value) {
        this.value = value;
    }
}
