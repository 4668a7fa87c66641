/*
 * Interface for location entries that expose an int id and a name.
 */
package com.alnenia.thirder.database.entity;

public interface LocationNode {

    int getId();

    String getName();
}
