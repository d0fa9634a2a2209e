/*
 * Keeps up to three copies of the current project (the live original, an optimized copy and a BIM
 * copy) and switches which one the application edits. prepare or prepareBim must run first. They
 * capture the current PebProject singleton as the original and build a serialized clone of it,
 * then set the state to ORIGINAL_STATE. Each swap installs the chosen copy in the PebProject
 * singleton, the holder and EnergyStructureModel, then refreshes the editor context. The swap
 * methods also turn undo skipping on or off, reset the command listener and send a project
 * notification.
 */
package com.quasara.peb.model.optimization;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.project.PebProject;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.util.IdentifierTools;
import com.quasara.peb.model.versionning.CommandListener;
import com.quasara.peb.model.versionning.ModelVersion;
import com.quasara.peb.util.DeepCopy;

import org.hibernate.internal.util.SerializationHelper;

public class Swapper {

	/**
	 * Stays null until prepare or prepareBim runs, so the three project getters return null before
	 * that.
	 */
	private Object model_original;
    private Object model_optimized;
    private Object model_bim;
    private ModelVersion modelVersion;
    private PebProjectHolder pebProjectHolder;

    /**
     * Guards the swap methods: a swap to the state already current returns at once.
     */
    private OptimizationState state = OptimizationState.NOT_READY;

    private static Swapper instance = new Swapper();


	public Project getOriginalProject() {
		if (model_original == null) {
			return null;
		}
		else {
			return  (Project) ((PebProject) model_original).getEnergeticData();
		}
	}

	public ModelVersion getModelVersion() {
		return modelVersion;
	}

	public Project getOptimizedProject() {
		if (model_optimized == null) {
			return null;
		}
		else {
			return  (Project) ((PebProject) model_optimized).getEnergeticData();
		}
	}

	public Project getBimProject() {
		if (model_bim == null) {
			return null;
		}
		else {
			return  (Project) ((PebProject) model_bim).getEnergeticData();
		}
	}

    public static Swapper getInstance(){
        return instance;
    }

    /**
     * Must be called before any swap, because swapModel dereferences this holder.
     */
    public void setPebProjectHolder(PebProjectHolder pebProjectHolder) {
		this.pebProjectHolder = pebProjectHolder;
	}

	private Swapper(){}

    public void prepare(){

        // Element identification runs before the copy is made, so the clone carries the
        // identifiers.
        IdentifierTools.getInstance().identifyAllElement();

        modelVersion =  EnergyStructureModel.getInstance().getProject().getModelVersion().clone();

        model_original = PebProject.getInstance();

        copyOriginalModel();

        state = OptimizationState.ORIGINAL_STATE;
    }

    public void prepareBim(){

        IdentifierTools.getInstance().identifyAllElement();

        modelVersion =  EnergyStructureModel.getInstance().getProject().getModelVersion().clone();

        model_original = PebProject.getInstance();

        copyOriginalModelBim();

        state = OptimizationState.ORIGINAL_STATE;
    }

    /**
     * The state is set to NOT_READY first so that swapModelOptimized does not return early if the
     * optimized copy was already active. The fresh copy is then always installed.
     */
    public void reInit(){

    	state = OptimizationState.NOT_READY;

    	copyOriginalModel();

        swapModelOptimized();
        
    	DataManager.getInstance().cleanEverything();
    	
    }

    /**
     * Does nothing before prepare, or after reset, has set a state other than NOT_READY. Undo is
     * re-enabled only when returning to the original.
     */
    public void swapModelOriginal(){

        if (state == OptimizationState.ORIGINAL_STATE){
            return;
        }

        if (state == OptimizationState.NOT_READY){
            return;
        }

        state = OptimizationState.ORIGINAL_STATE;
        ActionsFacade.instance().setSkipUndo(false);
        swapModel(model_original);
        CommandListener.getInstance().reset();
		NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());


    }

    public void swapModelOptimized(){

    	if (state == OptimizationState.OPTIMIZATION_STATE){
            return;
        }

        state = OptimizationState.OPTIMIZATION_STATE;
        ActionsFacade.instance().setSkipUndo(true);
        swapModel(model_optimized);
        CommandListener.getInstance().reset();
		NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
    }

    public void swapModelBim(){

    	if (state == OptimizationState.BIM_STATE){
            return;
        }

        state = OptimizationState.BIM_STATE;
        ActionsFacade.instance().setSkipUndo(true);
        swapModel(model_bim);
        CommandListener.getInstance().reset();
		NotificationsFacade.getInstance().notify(EnergyStructureModel.getInstance().getProject());
    }

    public OptimizationState getState() {
        return state;
    }

    /**
     * The order matters: the singleton is replaced first, so the holder and EnergyStructureModel
     * both read the new instance.
     */
    private void swapModel(Object new_model){
    	PebProject.setInstance((PebProject) new_model);
    	pebProjectHolder.setPebProject(PebProject.getInstance());
    	EnergyStructureModel.getInstance().setProject((Project) PebProject.getInstance().getEnergeticData());
    	EditorContextHandler.refreshContext();
    }

    /**
     * Reinstalls the original project but leaves state, undo skipping and the command listener
     * untouched, and sends no notification.
     */
    public void endOptimisation(){
    	swapModel(model_original);
    }

    public enum OptimizationState {
        NOT_READY,
        OPTIMIZATION_STATE,
        ORIGINAL_STATE,
        BIM_STATE;
    }

    /**
     * The energetic data is cloned separately and set on the copy, so the optimized project has
     * its own Project object, apart from the original's.
     */
    private void copyOriginalModel(){
    	model_optimized = SerializationHelper.clone((PebProject) model_original);
    	Project p = (Project) SerializationHelper.clone((Project) ((PebProject) model_original).getEnergeticData());
    	((PebProject) model_optimized).setEnergeticData(p);
    }

    private void copyOriginalModelBim(){
    	model_bim = DeepCopy.deepCopyObject((PebProject) model_original);
    	Project p = (Project) SerializationHelper.clone((Project) ((PebProject) model_original).getEnergeticData());
    	((PebProject) model_bim).setEnergeticData(p);
    }

    /**
     * model_original and model_bim are kept. Only the optimized copy and the version are dropped,
     * and NOT_READY makes swapModelOriginal a no-op until prepare runs again.
     */
    public void reset() {
    	state = OptimizationState.NOT_READY;
    	model_optimized = null;
    	modelVersion = null;
    }
}
