/*
 * Entity holding the criteria of a request, saved and removed together with it through the
 * request's one-to-one cascade. Its fields are plain columns with no logic; proceeding number,
 * year and type are the only ones with getters as well as setters.
 */
package cat.gencat.justicia.sse.model.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Criteris d'una peticio.
 */
@Entity
public class SsetbpeticioDetall {

  /**
   * Generated on save; the request refers to it through its idPeticioDetall column.
   */
  @Id
  @GeneratedValue
  private Long idPeticioDetall;

  private Date dataLimit;
  private String tramit;
  /**
   * Number, year and type use wrapper types, so each can stay null, unlike the primitive counters
   * of the request entity.
   */
  private Integer procNum;
  private Short procAny;
  private String procTip;
  private String codiLot;
  private String descLot;
  private Short numpetLot;
  private String seccio;
  private String idInternOrigen;
  private String nomUsuariPeticionari;
  private Long procId;
  private Integer unitatOriPeticio;
  private String motiuAnulacio;
  private String indNoRebutjable;
  private String ponent;

  public void setDataLimit(Date dataLimit) {
    this.dataLimit = dataLimit;
  }

  public void setTramit(String tramit) {
    this.tramit = tramit;
  }

  public Integer getProcNum() {
    return procNum;
  }

  public void setProcNum(Integer procNum) {
    this.procNum = procNum;
  }

  public Short getProcAny() {
    return procAny;
  }

  public void setProcAny(Short procAny) {
    this.procAny = procAny;
  }

  public String getProcTip() {
    return procTip;
  }

  public void setProcTip(String procTip) {
    this.procTip = procTip;
  }

  public void setCodiLot(String codiLot) {
    this.codiLot = codiLot;
  }

  public void setDescLot(String descLot) {
    this.descLot = descLot;
  }

  public void setNumpetLot(Short numpetLot) {
    this.numpetLot = numpetLot;
  }

  public void setSeccio(String seccio) {
    this.seccio = seccio;
  }

  public void setIdInternOrigen(String idInternOrigen) {
    this.idInternOrigen = idInternOrigen;
  }

  public void setNomUsuariPeticionari(String nomUsuariPeticionari) {
    this.nomUsuariPeticionari = nomUsuariPeticionari;
  }

  public void setProcId(Long procId) {
    this.procId = procId;
  }

  public void setUnitatOriPeticio(Integer unitatOriPeticio) {
    this.unitatOriPeticio = unitatOriPeticio;
  }

  public void setMotiuAnulacio(String motiuAnulacio) {
    this.motiuAnulacio = motiuAnulacio;
  }

  public void setIndNoRebutjable(String indNoRebutjable) {
    this.indNoRebutjable = indNoRebutjable;
  }

  public void setPonent(String ponent) {
    this.ponent = ponent;
  }
}
