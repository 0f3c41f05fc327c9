/* Stand-in for SectionedRecyclerViewAdapter's SectionParameters: the layouts of a section's header and items. */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import androidx.annotation.LayoutRes;

public final class SectionParameters {
    final Integer headerResourceId;
    final int itemResourceId;

    private SectionParameters(Builder builder) {
        headerResourceId = builder.headerResourceId;
        itemResourceId = builder.itemResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only header and item layouts can be set here, while the library's builder also takes footer,
     * loading, failed and empty layouts.
     */
    public static final class Builder {
        private Integer headerResourceId;
        private Integer itemResourceId;

        private Builder() {
        }

        public Builder headerResourceId(@LayoutRes int id) {
            headerResourceId = id;
            return this;
        }

        public Builder itemResourceId(@LayoutRes int id) {
            itemResourceId = id;
            return this;
        }

        public SectionParameters build() {
            if (itemResourceId == null) throw new IllegalStateException("itemResourceId is required");
            return new SectionParameters(this);
        }
    }
}
