/*
 * Pairs a list of front desk instructions with the list of instruction types as one LocalObject.
 * Both fields start null until their setters are called, and the getters return the stored lists
 * as they are, not copies.
 */
package com.welravia.db.customobjects;

import com.welravia.db.LocalObject;

public class FrontDeskInfo implements LocalObject {

	private FrontDeskInstructionArray instructions;
	private FrontDeskInstructionTypeArray instructionsTypes;
	
	
	public FrontDeskInstructionTypeArray getInstructionsTypes() {
		return instructionsTypes;
	}
	public void setInstructionsTypes(
			FrontDeskInstructionTypeArray instructionsTypes) {
		this.instructionsTypes = instructionsTypes;
	}
	public FrontDeskInstructionArray getInstructions() {
		return instructions;
	}
	public void setInstructions(FrontDeskInstructionArray instructions) {
		this.instructions = instructions;
	}

	
}
