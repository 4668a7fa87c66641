/*
 * A Room row of the City table that Room fills through the no-argument constructor. The other
 * constructor builds a city in code. Because equality and hashing go by id alone, sets and
 * selections treat two copies of a city as the same.
 */
package com.alnenia.thirder.database.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alnenia.thirder.annotation.SharedStore;

import java.io.Serializable;

/**
 * A city of the bundled location list, inside the state (District) stateId. Two cities are equal
 * when their ids are.
 */
@Entity
public class City implements LocationNode, Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    @SharedStore(key = "id", type = "int")
    public int id;

    @SharedStore(key = "name")
    public String name;

    @SharedStore(key = "state_id", type = "int")
    public int stateId;

    public City() {
    }

    @Ignore
    public City(int id, String name, int stateId) {
        this.id = id;
        this.name = name;
        this.stateId = stateId;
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
        // The name and stateId are not compared, so a renamed copy still equals the stored city.
        return obj instanceof City && ((City) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
