/*
 * Tracks four card-form steps as int states, each starting at 2, and reports the form complete
 * only when all four are in state 3. The setters for steps one to three reject any value outside 0
 * to 3 with IllegalStateException.
 */
package unnamed;

public class CardFormValidity {

    private int stepOne = 2;
    private int stepTwo = 2;
    private int stepThree = 2;
    private int stepFour = 2;

    public void setStepOne(int stepOne) {
        checkValue(stepOne);
        this.stepOne = stepOne;
    }

    public void setStepFour(int stepFour) {
        this.stepFour = stepFour;
    }

    private void checkValue(int value) {
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                throw new IllegalStateException("Please use static fields in setters");
        }
    }

    public void setStepTwo(int stepTwo) {
        checkValue(stepTwo);
        this.stepTwo = stepTwo;
    }

    public void setStepThree(int stepThree) {
        checkValue(stepThree);
        this.stepThree = stepThree;
    }

    /**
     * A step still at its initial value of 2 keeps this false.
     */
    public boolean isAllDone() {
        return isDone(stepOne) && isDone(stepTwo) && isDone(stepThree) && isDone(stepFour);
    }

    private boolean isDone(int stepOne) {
        // state 3 marks a finished step
        return stepOne == 3;
    }
}
