/*
 * Process-wide list of int type ids addressed by position. FairyListFragment looks up its page
 * position here to pick which type to request.
 */
package com.cyrelin.client.fairy;

import java.util.ArrayList;
import java.util.List;

public class CurrentType {
    private static CurrentType mInstances = null;
    private List<Integer> data = new ArrayList<>();

    static synchronized public CurrentType getInstances(){
        if(mInstances == null)
            mInstances = new CurrentType();
        return mInstances;
    }
    public void add(int ntype){
        data.add(ntype);
    }
    public int get(int nPos)
    {
        // -1 marks a position that has no type; the fragment then sends no request.
        if(nPos >= data.size())
            return -1;
        return data.get(nPos);
    }
    public void delete(int nPos)
    {
        if(nPos < data.size())
        {
            // An int argument selects List.remove by index, not by Integer value.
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
