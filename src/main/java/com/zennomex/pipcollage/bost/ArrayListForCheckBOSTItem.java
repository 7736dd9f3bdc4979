/*
 * Holds one item entry for ImageAdepterForBOSTItem: an original and a thumbnail drawable resource,
 * an ID and a type flag. The class extends ArrayList, but the adapter reads only the thumbnail and
 * the type.
 */
package com.zennomex.pipcollage.bost;

import java.util.ArrayList;

public class ArrayListForCheckBOSTItem extends ArrayList {
    Integer drawableOrignal;
    Integer drawableThumb;
    String ID;
    Boolean type;

    public Integer getDrawableOrignal(){return drawableOrignal;}

    public Integer getDrawableThumb() {
        return drawableThumb;
    }

    public String getID(){return ID;}

    public Boolean getType() {
        return type;
    }

    /**
     * Stores the original drawable resource, which ImageAdepterForBOSTItem does not read.
     */
    public void setDrawableOrignal(Integer drawableOrignal) {
        this.drawableOrignal = drawableOrignal;
    }

    public void setDrawableThumb(Integer drawableThumb) {
        this.drawableThumb = drawableThumb;
    }

    public void setID(String ID){this.ID=ID;}

    public void setType(Boolean type){this.type=type;}

}
