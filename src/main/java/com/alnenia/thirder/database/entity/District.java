/*
 * A Room row of the District table: a state or province that points to its country by countryId
 * and holds the cities that point back to it by stateId. Room builds it through the empty
 * constructor, and code can use the three-argument one. Equality and hashing go by id alone.
 */
package com.alnenia.thirder.database.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alnenia.thirder.annotation.SharedStore;

import java.io.Serializable;

/**
 * A state (or province) of the bundled location list, inside the country countryId. Two states
 * are equal when their ids are.
 */
@Entity
public class District implements LocationNode, Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    @SharedStore(key = "id", type = "int")
    public int id;

    @SharedStore(key = "name")
    public String name;

    @SharedStore(key = "country_id", type = "int")
    public int countryId;

    public District() {
    }

    @Ignore
    public District(int id, String name, int countryId) {
        this.id = id;
        this.name = name;
        this.countryId = countryId;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Only ids are compared; two rows with the same id but different names or countries count
        // as equal.
        return obj instanceof District && ((District) obj).id == id;
    }

    @Override
    public int hashCode() {
        // The id is its own hash, which agrees with equals because equals also looks only at the
        // id.
        return id;
    }
}
