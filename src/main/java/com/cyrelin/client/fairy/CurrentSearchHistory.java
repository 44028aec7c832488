/*
 * Process-wide list of search strings, kept in insertion order without duplicates and addressed by
 * position.
 */
package com.cyrelin.client.fairy;

import java.util.ArrayList;
import java.util.List;

public class CurrentSearchHistory {
    private static CurrentSearchHistory mInstances = null;
    private List<String> data = new ArrayList<>();

    static synchronized public CurrentSearchHistory getInstances(){
        if(mInstances == null)
            mInstances = new CurrentSearchHistory();
        return mInstances;
    }
    public void add(String strHistory){

        for(int i = 0; i < data.size(); i++)
        {
            String strTemp = data.get(i);
            // A compareTo result of 0 means an exact match, so a repeated search is dropped and
            // the entry keeps its first place.
            if(strTemp.compareTo(strHistory) == 0){
                return;

            }
        }
        data.add(strHistory);
    }
    public String getString(int nPos)
    {
        // Positions at or past the end give an empty string; nPos must not be negative.
        if(nPos >= data.size())
            return "";
        return data.get(nPos);
    }
    public void delete(int nPos)
    {
        if(nPos < data.size())
        {
            data.remove(nPos);
        }
    }
    public int size()
    {
        return data.size();
    }
    public void clear(){
        data.clear();
    }
}
