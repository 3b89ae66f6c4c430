// Stand-in for the adapter library's item-type interface (written from its callers in this repo).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
