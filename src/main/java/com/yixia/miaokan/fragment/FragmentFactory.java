/*
 * Creates category fragments on demand and caches one per category string in a static map, so
 * repeated calls with the same key return the same instance until clearAll empties the cache.
 */
package com.yixia.miaokan.fragment;

import com.yixia.miaokan.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
    /**
     * Static, so cached fragments are shared by all callers for the life of the process.
     */
    private static Map<String,BaseFragment> mFragments = new HashMap<String,BaseFragment>();
    public  static BaseFragment createFragment(String category) {
        BaseFragment baseFragment = mFragments.get(category);
        // An unknown category leaves baseFragment null, so nothing is cached and null is returned;
        // a null category throws when equals is called on it.
        if(baseFragment==null){
            if(category.equals("recommend")){
                baseFragment = new RecommendFragment();
            }else if(category.equals("scene")){
                baseFragment = new SceneFragment();
            }   else if(category.equals("funny")){
                baseFragment = new FunnyFragment();
            }   else if(category.equals("star")){
                baseFragment = new StarFragment();
            }   else if(category.equals("beauty")){
                baseFragment = new BeautyFragment();
            }   else if(category.equals("music")){
                baseFragment = new MusicFragment();
            }   else if(category.equals("ace")){
                baseFragment = new AceFragment();
            }    else if(category.equals("pet")){
                baseFragment = new PetFragment();
            }   else if(category.equals("baby")){
                baseFragment = new BabyFragment();
            }   else if(category.equals("hotVideo")){
                baseFragment = new HotVideoFragment();
            }
            if(baseFragment!=null){
                mFragments.put(category,baseFragment);
            }
        }
        return  baseFragment;
    }

    public static void clearAll(){
        // Drops the cached instances; later calls create new fragments.
        mFragments.clear();
    }
}
