/*
 * Keeps one in-memory list of search strings for the whole process, reached through a lazily
 * created singleton. The history adapter reads it row by row, and opening a search result adds to
 * it.
 */
package com.cyrelin.client.search;

import java.util.ArrayList;
import java.util.List;

//存储当前历史记录
public class CurrentSearchHistory {
    private List<String> data = new ArrayList<>();
    private static CurrentSearchHistory mInstances = null;
    public static synchronized CurrentSearchHistory getInstances(){
        if(mInstances==null){
            mInstances = new CurrentSearchHistory();
        }
        return  mInstances;
    }
    /**
     * Linear scan with compareTo equality, so a match must be exact and case-sensitive; a string
     * already present is not added again and keeps its first position.
     */
    public void add(String strHistory){
        boolean bExist = false;
        for(int i=0; i<data.size(); i++){
           String strHistory2 = data.get(i);
            if(strHistory2.compareTo(strHistory)==0){
                bExist = true;
                break;
            }
        }
        if(!bExist){
            data.add(strHistory);
        }
    }
    /**
     * A position at or past the end yields an empty string instead of throwing.
     */
    public String getString(int nPos){
        if(nPos>=data.size()){
            return  "";
        }
        return data.get(nPos);
    }
    public void delete(int nPos){
        if(nPos<data.size())
        data.remove(nPos);
    }
    public  int size(){
        return data.size();
    }
    public void clear(){
        data.clear();
    }
}
