package com.velnenor.home.deletearea;

import com.velnenor.flix.components.Component;
import com.velnenor.flix.components.Scene;
import com.xperiaconcept.home.R;

/**
 * Abstract base class for the drop zone view in the delete area process.
 */
public abstract class DeleteDropZoneViewBase extends Component {
    /**
     * A component that constitutes the drop zone, i.e. the area that is used for detecting drop
     * items.
     */
    protected final Component mDropZone;

    /**
     * Constructor.
     *
     * @param scene Scene that the drop zone view belongs to.
     */
    public DeleteDropZoneViewBase(Scene scene) {
        // The ids let other code look up the drop zone and its container. The drop zone is added
        // first, so it sits before any children a subclass adds.
        super(scene);
        mDropZone = new Component(scene);
        mDropZone.setId(R.id.delete_dropzone);
        setId(R.id.delete_dropzone_container);
        addChild(mDropZone);
    }

    /**
     * @return the underlying {@code Component} which constitutes the drop zone.
     */
    public Component getDropZone() {
        return mDropZone;
    }

    /**
     * Updates the configuration ( screen size etc.) of the drop zone view.
     */
    public void updateConfiguration() {
    }
}
