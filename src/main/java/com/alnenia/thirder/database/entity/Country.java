package com.alnenia.thirder.database.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alnenia.thirder.annotation.SharedStore;

import java.io.Serializable;

/**
 * A country of the bundled location list. The entry with id -1 stands for "no location". Two
 * countries are equal when their ids are.
 */
@Entity
public class Country implements LocationNode, Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    @SharedStore(key = "id", type = "int")
    public int id;

    @SharedStore(key = "name")
    public String name;

    /**
     * Two-letter code, shown instead of the name after a city or state.
     */
    @SharedStore(key = "iso")
    public String iso;

    public Country() {
    }

    @Ignore
    public Country(int id, String name, String iso) {
        this.id = id;
        this.name = name;
        this.iso = iso;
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
        return obj instanceof Country && ((Country) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
