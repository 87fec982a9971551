/*
 * Static filters that narrow a list of medicines by form of administration, active-ingredient
 * strength, excluded excipient, funding, IMSS flag, CAUSES flag, type and number of active
 * ingredients. Each one returns a new list and leaves the input unchanged, so calls can be chained
 * with one's output as the next one's input. For an empty or "match all" value every filter copies
 * the whole input; for an integer code, 0 means "all".
 */
package com.cymezo.core.fendalor.views.presentaciones;

import com.cymezo.core.fendalor.model.entities.medicamentos.Excipiente;
import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentPA;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;

import java.util.ArrayList;

public class FiltroUtil {


    public static ArrayList<Medicamento> filtrarFormasAdministracion(ArrayList<Medicamento> medicamentos, String shortName ){
        ArrayList<Medicamento> medicamentosFiltered = new ArrayList<>();


        if(shortName==null || shortName.equals("") || shortName.equals("TODOS")){
            medicamentosFiltered.addAll(medicamentos);
        }else{
            for (Medicamento medicamento: medicamentos) {

                if(medicamento.getShortForm().equals(shortName)){
                    medicamentosFiltered.add(medicamento);
                }
            }
        }

        return medicamentosFiltered;
    }

    /**
     * Filtrar por concentración de principio activo ("cantidad unidad (nombre)")
     */
    public static ArrayList<Medicamento> filtrarConcentracionPA(ArrayList<Medicamento> medicamentos, String medicamentPA){

        ArrayList<Medicamento> medicamentosFiltered = new ArrayList<>();
        try{
            if(medicamentPA==null || medicamentPA.equals("") || medicamentPA.equals("TODOS")){
                medicamentosFiltered.addAll(medicamentos);
            }else{
                for (Medicamento medicamento: medicamentos) {
                    for (MedicamentPA mpa: medicamento.getPrincipioActivoList()) {
                        String principioActivo= "";
                        // The key is built as "cantidad unidad (nombre)"; for example, cantidad
                        // "500", unidad "mg" and nombre "X" give "500 mg (X)", which must match
                        // the selected string character for character.
                        principioActivo= mpa.getCantidad()+" "+mpa.getUnidad()+" ("+mpa.getNombre()+")";
                        if(principioActivo.equals(medicamentPA) ){
                            medicamentosFiltered.add(medicamento);
                            // Stops after the first matching ingredient, so a medicine is added at
                            // most once even if several of its ingredients match.
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){

        }




        return medicamentosFiltered;
    }




    /**
     * Excluye los medicamentos que contienen el excipiente indicado
     */
    public static ArrayList<Medicamento> filtrarExcipiente(ArrayList<Medicamento> medicamentos, String excipiente){

        ArrayList<Medicamento> medicamentosFiltered = new ArrayList<>();
        if(excipiente==null || excipiente.equals("")){
            medicamentosFiltered.addAll(medicamentos);
        }else{
            Boolean isExcipiente;
            for (Medicamento medicamento: medicamentos) {
                // Reset for each medicine. A medicine with no excipients stays false and is always
                // kept.
                isExcipiente=false;
                for (Excipiente mpa: medicamento.getExcipientesList()) {

                    if(mpa.getNombre().equals(excipiente) ){
                        isExcipiente=true;
                    }
                }
                if(!isExcipiente){
                    medicamentosFiltered.add(medicamento);
                }

            }
        }
        return medicamentosFiltered;
    }

    /**
     * Filtrar por financiado
     */
    public static ArrayList<Medicamento> filtrarFinanciado(ArrayList<Medicamento> medicamentos, int filtro){
        ArrayList<Medicamento> medicamentosFiltered = new ArrayList<>();

        if(filtro==0){
            medicamentosFiltered.addAll(medicamentos);
        }else {
            for (Medicamento medicamento: medicamentos) {
                if(medicamento.getFunded()==1 && filtro==1){
                    medicamentosFiltered.add(medicamento);
                }else if(medicamento.getFunded()==0 && filtro==2){
                    medicamentosFiltered.add(medicamento);
                }
            }
        }
        return medicamentosFiltered;
    }
    /**
     * String form of the funding filter: "SI" keeps funded, "NO" keeps unfunded, an empty string
     * keeps all, and any other text keeps none.
     */
    public static ArrayList<Medicamento> filtrarFinanciado(ArrayList<Medicamento> medicamentos, String filtro){
        ArrayList<Medicamento> medicamentosFiltered = new ArrayList<>();

        if(filtro.equals("")){
            medicamentosFiltered.addAll(medicamentos);
        }else {
            for (Medicamento medicamento: medicamentos) {
                if(medicamento.getFunded()==1 && filtro.equals("SI")){
                    medicamentosFiltered.add(medicamento);
                }else if(medicamento.getFunded()==0 && filtro.equals("NO")){
                    medicamentosFiltered.add(medicamento);
                }
            }
        }
        return medicamentosFiltered;
    }

    /**
     * Same 0/1/2 scheme as the funding filter, applied to getImms().
     */
    public static ArrayList<Medicamento> filtrarIMSS(ArrayList<Medicamento> medicamentos, int filtro){
        ArrayList<Medicamento> medicamentosFiltered = new ArrayList<>();

        if(filtro==0){
            medicamentosFiltered.addAll(medicamentos);
        }else {
            for (Medicamento medicamento: medicamentos) {
                if(medicamento.getImms()==1 && filtro==1){
                    medicamentosFiltered.add(medicamento);
                }else if(medicamento.getImms()==0 && filtro==2){
                    medicamentosFiltered.add(medicamento);
                }
            }
        }
        return medicamentosFiltered;
    }
    /**
     * Same 0/1/2 scheme, applied to getCauses().
     */
    public static ArrayList<Medicamento> filtrarCauses(ArrayList<Medicamento> medicamentos, int filtro){
        ArrayList<Medicamento> medicamentosFiltered = new ArrayList<>();

        if(filtro==0){
            medicamentosFiltered.addAll(medicamentos);
        }else {
            for (Medicamento medicamento: medicamentos) {
                if(medicamento.getCauses()==1 && filtro==1){
                    medicamentosFiltered.add(medicamento);
                }else if(medicamento.getCauses()==0 && filtro==2){
                    medicamentosFiltered.add(medicamento);
                }
            }
        }
        return medicamentosFiltered;
    }

    /**
     * Maps filter codes to type values: 1 keeps type 3, 2 keeps type 5, 3 keeps type 10, 0 keeps
     * all, and any other code keeps none. For example, filtro=2 over types [3,5,10] returns only
     * the type-5 medicine.
     */
    public static ArrayList<Medicamento> filtrarTypes(ArrayList<Medicamento> medicamentos, int filtro){
        ArrayList<Medicamento> medicamentosFiltered = new ArrayList<>();

        if(filtro==0){
            medicamentosFiltered.addAll(medicamentos);
        }else {
            for (Medicamento medicamento: medicamentos) {
                if(medicamento.getType()==3 && filtro==1){
                    medicamentosFiltered.add(medicamento);
                }else if(medicamento.getType()==5 && filtro==2){
                    medicamentosFiltered.add(medicamento);
                }else if(medicamento.getType()==10 && filtro==3){
                    medicamentosFiltered.add(medicamento);
                }
            }
        }
        return medicamentosFiltered;
    }

    /**
     * Filters by how many active ingredients a medicine has, compared with numPriosActivos. Code 1
     * keeps counts up to and including the limit, 2 keeps counts above it, and any other code
     * keeps all. With limit 1, a single-ingredient medicine passes code 1 and a two-ingredient one
     * passes code 2.
     */
    public static ArrayList<Medicamento> filtrarCombiPiosActivos(ArrayList<Medicamento> medicamentos, int filtro,int numPriosActivos){
        ArrayList<Medicamento> medicamentosFiltered = new ArrayList<>();

        if(filtro==1){
            for (Medicamento medicamento: medicamentos) {
                if(medicamento.getPrincipioActivoList().size()<=numPriosActivos){
                    medicamentosFiltered.add(medicamento);
                }

            }
        }else if(filtro==2){
            for (Medicamento medicamento: medicamentos) {
                if(medicamento.getPrincipioActivoList().size()>numPriosActivos){
                    medicamentosFiltered.add(medicamento);
                }

            }
        }else{
            medicamentosFiltered.addAll(medicamentos);
        }



        return medicamentosFiltered;
    }

}
