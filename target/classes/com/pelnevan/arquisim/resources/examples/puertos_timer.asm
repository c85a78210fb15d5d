; Lee valores del puerto 10 y escribe el doble de cada uno en el
; puerto 20. La interrupcion 8 (el timer) cuenta los ticks en la
; variable ticks y escribe la cuenta en el puerto 30.

.ports
	10: 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20

.data
	ticks DW 0

.code
	MOV CX, 20		; cantidad de valores a leer
leer:
	IN AL, 10
	ADD AL, AL		; el doble del valor leido
	OUT 20, AL
	DEC CX
	JNZ leer

.interrupts
!INT 8 1
	PUSH AX
	INC WORD PTR [ticks]
	MOV AX, [ticks]
	OUT 30, AX
	POP AX
	IRET
!ENDINT
