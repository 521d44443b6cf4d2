// Stand-in for MSA OAID SDK's IdSupplier.
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();

    void shutDown();
}
