/*
 * Event carrying a chosen location at three levels: a Country, a District and a City. Any of the
 * three may be null, because the constructor does no checks.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;

public class LocationSelectEvent {
    public Country country;
    /**
     * The middle level is held in a field named state but typed as District.
     */
    public District state;
    public City city;

    public LocationSelectEvent(Country country, District state, City city) {
        this.country = country;
        this.state = state;
        this.city = city;
    }
}
