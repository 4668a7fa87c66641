package com.alnenia.thirder.data;

/**
 * One row of a relation list (who liked, visited, ...): the user and when it happened, in epoch
 * seconds as the server sends add_time.
 */
public class Record {
    private People people;
    private long time;

    public Record(People people, long time) {
        this.people = people;
        this.time = time;
    }

    public People getPeople() {
        return people;
    }

    public long getTime() {
        return time;
    }
}
