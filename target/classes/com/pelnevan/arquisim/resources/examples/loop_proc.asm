; Suma los elementos de un arreglo llamando a un procedimiento
; en cada vuelta del ciclo, y guarda el resultado en total.

.data
	numeros DW 3, 5, 7, 9, 11
	total DW 0

.code
	MOV CX, 5		; cantidad de elementos
	MOV SI, 0		; desplazamiento dentro del arreglo
	MOV AX, 0		; acumulador
ciclo:
	CALL sumar
	ADD SI, 2		; cada elemento ocupa una palabra
	DEC CX
	JNZ ciclo
	MOV [total], AX		; total = 35
	JMP fin

; Suma al acumulador el elemento que indica SI
sumar PROC
	ADD AX, [numeros + SI]
	RET
sumar ENDP

fin:
