/*
 * Outcome of a cancellation filled in by PeticioBC: a count of cancelled requests plus the ids not
 * cancelled and the ids not found.
 */
package cat.gencat.justicia.sse.model.domain.peticions.sortida;

import java.util.ArrayList;
import java.util.List;

/**
 * Resultat de la cancel.lacio: les cancel.lades, les no cancel.lades i les inexistents.
 */
public class CancelaPeticioRetornDomainModel {

  /**
   * Set explicitly, unlike the other two counts, which are the sizes of their lists.
   */
  private int numCancelades;
  /**
   * The lists are created here and filled through their getters, so callers add to them rather
   * than replace them.
   */
  private final List<String> codisNoCancelat = new ArrayList<String>();
  private final List<String> codisInexistents = new ArrayList<String>();

  public int getNumCancelades() {
    return numCancelades;
  }

  public void setNumCancelades(int numCancelades) {
    this.numCancelades = numCancelades;
  }

  public int getNumNoCancelades() {
    return codisNoCancelat.size();
  }

  public int getNumInexistents() {
    return codisInexistents.size();
  }

  public List<String> getCodisNoCancelat() {
    return codisNoCancelat;
  }

  public List<String> getCodisInexistents() {
    return codisInexistents;
  }
}
