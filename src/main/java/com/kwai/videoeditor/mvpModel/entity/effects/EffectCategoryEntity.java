package com.kwai.videoeditor.mvpModel.entity.effects;

import java.util.ArrayList;

/** A category of an effect panel (filters, beauty levels): its id, shown name, icon and the entries it holds. */
public class EffectCategoryEntity<T> {
    private String id;
    private String name;
    private String iconPath;
    private ArrayList<T> effectEntities = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public ArrayList<T> getEffectEntities() {
        return effectEntities;
    }

    public void setEffectEntities(ArrayList<T> effectEntities) {
        this.effectEntities = effectEntities;
    }
}
