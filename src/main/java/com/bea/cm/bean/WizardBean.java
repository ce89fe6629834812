package com.bea.cm.bean;

import com.bea.cm.Application;
import com.bea.cm.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * This bean manages the different steps of a wizard.
 */
public class WizardBean
{
    private Application selectedApplication;
    private List<Component> components;
    private int currentStep;
    private int launchedFrom;
    private boolean errorInPage = false;

    /**
     * Launched from the toolbar.
     */
    public static final int LAUNCHED_FROM_TOOLBAR = 1;

    /**
     * Launched from the Welcome Page.
     */
    public static final int LAUNCHED_FROM_WELCOME_PAGE = 2;

    /**
     * Initializes the bean.
     *
     * @param application the Application instance
     */
    public void init(Application application)
    {
        // currentStep is not reset here. Only start resets it.
        selectedApplication = application;
        components = new ArrayList<Component>();

        // Keeps application order. Only components that are both wizard steps and visible become
        // steps.
        for (Component comp : application.getComponents())
        {
            if (comp.getUnderlyingObject().isWizardStep() && comp.isVisible())
            {
                components.add(comp);
            }
        }
    }

    /**
     * Starts the wizard.
     *
     * @param openConfigBean the OpenConfigBean instance
     * @param source         where the wizard was launched from
     * @see #LAUNCHED_FROM_TOOLBAR,
     *      #LAUNCHED_FROM_WELCOME_PAGE
     */
    public void start(OpenConfigBean openConfigBean, int source)
    {
        launchedFrom = source;

        // With no steps, currentStep keeps its previous value.
        if (!components.isEmpty())
        {
            currentStep = 0;
        }
    }


    /**
     * Sets the Application instance.
     *
     * @param selectedApplication an Application instance
     */
    public void setSelectedApplication(Application selectedApplication)
    {
        this.selectedApplication = selectedApplication;
    }

    /**
     * @return the Application instance
     */
    public Application getSelectedApplication()
    {
        return selectedApplication;
    }

    /**
     * @param errorInPage a Boolean value
     */
    public void setErrorInPage(boolean errorInPage)
    {
        this.errorInPage = errorInPage;
    }

    /**
     * @return a flag indicating if the there is an error in the page
     */
    public boolean getErrorInPage()
    {
        return errorInPage;
    }

    /**
     * Returns the list of visible wizard step Components.
     * Each one of them represents a step in the wizard.
     * @return a List containing all wizard steps (Components)
     */
    public List<Component> getComponents()
    {
        return components;
    }


    /**
     * Moves to the next step.
     */
    public void nextStep()
    {
        if (getExistNextStep()) currentStep++;
    }

    /**
     * Moves to the previous step.
     */
    public void previousStep()
    {
        if (getExistPreviousStep()) currentStep--;
    }

    /**
     * @return the first step
     */
    public Component getFirstStep()
    {
        if (components.isEmpty()) return null;

        return components.get(0);
    }

    /**
     * @return the current step
     */
    public int getCurrentStep()
    {
        // Reported 1-based for display. Internal index 0 shows as step 1.
        return (currentStep + 1);
    }

    /** 
     * @return the total number of steps
     */
    public int getTotalSteps()
    {
        return components.size();
    }

    /**
     * @return true only if there is a next step
     */
    public boolean getExistNextStep()
    {
        // With 3 steps, index 2 gives 3 < 3, so there is no next step.
        return (currentStep + 1) < components.size();
    }

    /**
     * @return true only if there is a previous step
     */
    public boolean getExistPreviousStep()
    {
        return currentStep > 0;
    }

    /**
     * @return the selected Component
     */
    public Component getSelectedComponent()
    {
        // There must be at least one step. An empty list throws IndexOutOfBoundsException.
        return components.get(currentStep);
    }

    /**
     * @return one of the constants:
     *   #LAUNCHED_FROM_TOOLBAR,
     *   #LAUNCHED_FROM_WELCOME_PAGE
     */
    public int getLaunchedFrom()
    {
        return launchedFrom;
    }


}
