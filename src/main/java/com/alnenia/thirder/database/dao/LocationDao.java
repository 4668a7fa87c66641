package com.alnenia.thirder.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;

import java.util.List;

/**
 * Reads the bundled location lists, each in the order of its ids. The country with id -1 ("N/A")
 * stands for no location and comes first where it is listed.
 */
@Dao
public interface LocationDao {

    @Query("SELECT * FROM Country WHERE id > 0 ORDER BY id")
    LiveData<List<Country>> getAllCountries();

    @Query("SELECT * FROM Country ORDER BY id")
    LiveData<List<Country>> getAllCountriesWithNA();

    @Query("SELECT * FROM District WHERE countryId = :countryId ORDER BY id")
    LiveData<List<District>> getStates(int countryId);

    @Query("SELECT * FROM City WHERE stateId = :stateId ORDER BY id")
    LiveData<List<City>> getCities(int stateId);
}
