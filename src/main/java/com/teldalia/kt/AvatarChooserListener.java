package com.teldalia.kt;

import com.teldalia.kt.loc.widget.RelationDialog;

/**
 * The relationship (name and picture) chosen for the parent: kept in the screen's relationship and
 * shown on its button and picture.
 */
class AvatarChooserListener implements RelationDialog.IDialogDismiss {
    private final ActivityAddChild activity;

    AvatarChooserListener(ActivityAddChild activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(int photoIndex, int nameIndex) {
        activity.relationship.setRelationship(nameIndex);
        activity.relationship.setRelationshipPic(photoIndex);
        activity.guardianButton.setText(activity.relationship.getDisplayName());
        activity.parentPhoto.setBackgroundResource(activity.relationship.getPicResId());
    }
}
