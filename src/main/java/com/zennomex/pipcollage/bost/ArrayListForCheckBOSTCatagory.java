/*
 * Holds one category entry for ImageAdepterForBOSTCatagory: a thumbnail drawable resource, an ID
 * and a type flag. The class extends ArrayList, but the adapter reads only these getters.
 */
package com.zennomex.pipcollage.bost;

import java.util.ArrayList;

public class ArrayListForCheckBOSTCatagory extends ArrayList {
    Integer drawableThumb;
    String ID;
    Boolean type;

    public Integer getDrawableThumb() {
        return drawableThumb;
    }

    public String getID(){return ID;}

    public Boolean getType() {
        return type;
    }

    public void setDrawableThumb(Integer drawableThumb) {
        this.drawableThumb = drawableThumb;
    }

    public void setID(String ID){this.ID=ID;}

    public void setType(Boolean type){this.type=type;}

}
