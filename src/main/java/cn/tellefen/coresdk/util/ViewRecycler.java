/*
 * Keeps a pool of detached views so adapters can reuse them instead of building new ones. put
 * detaches a view from its parent and pushes it onto the front of a list, and get pops from the
 * front, so the most recently returned view is reused first. When the pool is empty, get builds a
 * view with the supplied provider or, failing that, through the type's Context constructor found
 * by reflection.
 */
package cn.tellefen.coresdk.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * ViewRecycler支持View的缓存，主要用于ListView、GridView等Adapter的优化
 */
public class ViewRecycler<T extends View> {

    /**
     * 指定创建View类型的接口
     */
    public interface ViewProvider<T> {
        T create(Context context);
    }

    private Context mContext;
    private LinkedList<T> mViews = new LinkedList<>();
    private ViewProvider<T> mProvider;
    private Class<T> mTypeClass;

    protected ViewRecycler(Context context) {
        this(context, null);
        // Only this constructor resolves the view class, and it works when a subclass fixes T: new
        // ViewRecycler<TextView>(ctx){} yields TextView.class. Any failure is printed and leaves
        // the class null.
        getTypeClass();
    }

    public ViewRecycler(Context context, ViewProvider<T> provider) {
        mContext = context;
        mProvider = provider;
    }

    @SuppressWarnings("unchecked")
    private void getTypeClass() {
        try {
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            Type typeArgument = type.getActualTypeArguments()[0];
            if(typeArgument instanceof ParameterizedType) {
                mTypeClass = (Class<T>) ((ParameterizedType) typeArgument).getRawType();
            } else if(typeArgument instanceof Class) {
                mTypeClass = (Class<T>) typeArgument;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(T view) {
        if(view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        mViews.addFirst(view);
    }

    public T get() {
        T view = mViews.pollFirst();
        if(view == null) {
            if(mProvider != null) {
                view = mProvider.create(mContext);
            } else if(mTypeClass != null) {
                try {
                    Constructor<T> constructor = mTypeClass.getConstructor(Context.class);
                    view = constructor.newInstance(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This is null when the pool is empty and neither path produced a view.
        return view;
    }
}
